/*
 * Decides whether a requested DynamicRange, which may leave bit depth or encoding unspecified, can
 * be met by a set of fully specified ranges. canResolve is the entry point: an under-specified
 * request is tried against each member in turn, and a member fits only when both the bit-depth
 * check and the encoding check pass.
 */
package androidx.camera.core.impl

import androidx.camera.core.DynamicRange
import androidx.core.util.Preconditions

object DynamicRanges {
    @JvmStatic
    fun canResolve(dynamicRangeToTest: DynamicRange, fullySpecifiedDynamicRanges: Set<DynamicRange>): Boolean {
        // When isFullySpecified() is true, only an exact member of the set matches. An empty set never matches.
        if (!dynamicRangeToTest.isFullySpecified()) {
            // An under-specified range matches if any fully specified range is compatible with it
            for (fullySpecifiedRange in fullySpecifiedDynamicRanges) {
                // For example, a request with BIT_DEPTH_UNSPECIFIED and ENCODING_HDR_UNSPECIFIED
                // returns true at a 10-bit HLG member, while against a set of SDR ranges only,
                // every member fails and the loop ends in false.
                if (canResolveUnderSpecifiedTo(dynamicRangeToTest, fullySpecifiedRange)) {
                    return true
                }
            }
            return false
        }
        return fullySpecifiedDynamicRanges.contains(dynamicRangeToTest)
    }

    private fun canResolveUnderSpecifiedTo(rangeToTest: DynamicRange, fullySpecifiedRange: DynamicRange): Boolean {
        // && stops at a bit-depth mismatch, so the encoding check and its precondition never run
        // for that member.
        return canMatchBitDepth(rangeToTest, fullySpecifiedRange) && canMatchEncoding(rangeToTest, fullySpecifiedRange)
    }

    /**
     * An unspecified bit depth matches any bit depth.
     */
    private fun canMatchBitDepth(rangeToTest: DynamicRange, fullySpecifiedRange: DynamicRange): Boolean {
        // checkState throws IllegalStateException when a set member is not fully specified, so for
        // an under-specified request canResolve throws rather than returning false.
        Preconditions.checkState(fullySpecifiedRange.isFullySpecified(), "Fully specified range is not actually fully specified.")
        val bitDepth = rangeToTest.getBitDepth()
        return bitDepth == DynamicRange.BIT_DEPTH_UNSPECIFIED || bitDepth == fullySpecifiedRange.getBitDepth()
    }

    /**
     * For example, ENCODING_HDR_UNSPECIFIED matches any HDR encoding but not ENCODING_SDR, while
     * ENCODING_UNSPECIFIED matches every encoding.
     */
    private fun canMatchEncoding(rangeToTest: DynamicRange, fullySpecifiedRange: DynamicRange): Boolean {
        Preconditions.checkState(fullySpecifiedRange.isFullySpecified(), "Fully specified range is not actually fully specified.")
        val encoding = rangeToTest.getEncoding()
        if (encoding == DynamicRange.ENCODING_UNSPECIFIED) {
            return true
        }
        val fullySpecifiedEncoding = fullySpecifiedRange.getEncoding()
        // An unspecified HDR encoding matches any encoding other than SDR
        return if (encoding == DynamicRange.ENCODING_HDR_UNSPECIFIED) fullySpecifiedEncoding != DynamicRange.ENCODING_SDR else encoding == fullySpecifiedEncoding
    }
}
