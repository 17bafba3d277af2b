package androidx.camera.core.impl

import androidx.camera.core.DynamicRange
import androidx.core.util.Preconditions

object h1_2 {
    @JvmStatic
    fun c(dynamicRangeToTest: DynamicRange, fullySpecifiedDynamicRanges: Set<DynamicRange>): Boolean {
        // When e() is true, only an exact member of the set matches. An empty set never matches.
        if (!dynamicRangeToTest.e()) {
            // An under-specified range matches if any fully specified range is compatible with it
            for (fullySpecifiedRange in fullySpecifiedDynamicRanges) {
                if (canResolveUnderSpecifiedTo(dynamicRangeToTest, fullySpecifiedRange)) {
                    return true
                }
            }
            return false
        }
        return fullySpecifiedDynamicRanges.contains(dynamicRangeToTest)
    }

    private fun canResolveUnderSpecifiedTo(rangeToTest: DynamicRange, fullySpecifiedRange: DynamicRange): Boolean {
        return canMatchBitDepth(rangeToTest, fullySpecifiedRange) && canMatchEncoding(rangeToTest, fullySpecifiedRange)
    }

    /**
     * An unspecified bit depth matches any bit depth.
     */
    private fun canMatchBitDepth(rangeToTest: DynamicRange, fullySpecifiedRange: DynamicRange): Boolean {
        Preconditions.checkState(fullySpecifiedRange.e(), "Fully specified range is not actually fully specified.")
        val bitDepth = rangeToTest.a()
        return bitDepth == DynamicRange.BIT_DEPTH_UNSPECIFIED || bitDepth == fullySpecifiedRange.a()
    }

    /**
     * For example, ENCODING_HDR_UNSPECIFIED matches any HDR encoding but not ENCODING_SDR, while
     * ENCODING_UNSPECIFIED matches every encoding.
     */
    private fun canMatchEncoding(rangeToTest: DynamicRange, fullySpecifiedRange: DynamicRange): Boolean {
        Preconditions.checkState(fullySpecifiedRange.e(), "Fully specified range is not actually fully specified.")
        val encoding = rangeToTest.b()
        if (encoding == DynamicRange.ENCODING_UNSPECIFIED) {
            return true
        }
        val fullySpecifiedEncoding = fullySpecifiedRange.b()
        // An unspecified HDR encoding matches any encoding other than SDR
        return if (encoding == DynamicRange.ENCODING_HDR_UNSPECIFIED) fullySpecifiedEncoding != DynamicRange.ENCODING_SDR else encoding == fullySpecifiedEncoding
    }
}
