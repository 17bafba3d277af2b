/*
 * Checks two camera-core helpers. The first is DynamicRanges.canResolve, which decides whether a
 * requested dynamic range is met by a set of fully specified ranges. The second is ConsumerRelay,
 * which forwards values to a listener that can be swapped or cleared.
 */
package androidx.camera.core

import androidx.camera.core.impl.DynamicRanges
import androidx.camera.core.processing.ConsumerRelay
import androidx.core.util.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraCoreUtilitiesTest {
    /**
     * These two fully specified ranges form the candidate set: SDR at 8 bits and HLG at 10 bits.
     */
    private val sdr = DynamicRange(DynamicRange.ENCODING_SDR, DynamicRange.BIT_DEPTH_8_BIT)
    private val hlg = DynamicRange(DynamicRange.ENCODING_HLG, DynamicRange.BIT_DEPTH_10_BIT)

    @Test
    fun fullySpecifiedRangesMatchOnlyExactMembers() {
        assertTrue(DynamicRanges.canResolve(hlg, setOf(sdr, hlg)))
        // The encoding matches hlg but the bit depth does not, and a fully specified request needs
        // an exact member.
        assertFalse(DynamicRanges.canResolve(DynamicRange(DynamicRange.ENCODING_HLG, DynamicRange.BIT_DEPTH_8_BIT), setOf(sdr, hlg)))
        // An empty set resolves nothing.
        assertFalse(DynamicRanges.canResolve(hlg, emptySet()))
    }

    @Test
    fun underSpecifiedRangesMatchByBitDepthAndEncoding() {
        val anyHdr = DynamicRange(DynamicRange.ENCODING_HDR_UNSPECIFIED, DynamicRange.BIT_DEPTH_UNSPECIFIED)
        // Unspecified HDR at any bit depth is met by hlg, the only HDR member.
        assertTrue(DynamicRanges.canResolve(anyHdr, setOf(sdr, hlg)))
        assertFalse(DynamicRanges.canResolve(anyHdr, setOf(sdr)))
        // An unspecified encoding matches on bit depth alone: 8 bits finds SDR, while 10 bits
        // finds nothing in an SDR-only set.
        assertTrue(DynamicRanges.canResolve(DynamicRange(DynamicRange.ENCODING_UNSPECIFIED, DynamicRange.BIT_DEPTH_8_BIT), setOf(sdr)))
        assertFalse(DynamicRanges.canResolve(DynamicRange(DynamicRange.ENCODING_UNSPECIFIED, DynamicRange.BIT_DEPTH_10_BIT), setOf(sdr)))
        assertFalse(DynamicRanges.canResolve(anyHdr, emptySet()))
    }

    @Test
    fun anUnderSpecifiedMemberOfTheSetFailsTheCheck() {
        val anyHdr = DynamicRange(DynamicRange.ENCODING_HDR_UNSPECIFIED, DynamicRange.BIT_DEPTH_UNSPECIFIED)
        // The set itself must be fully specified. An unspecified member throws
        // IllegalStateException instead of returning false.
        assertThrows(IllegalStateException::class.java) { DynamicRanges.canResolve(anyHdr, setOf(anyHdr)) }
    }

    @Test
    fun relayForwardsToTheConsumerAndThrowsWithoutOne() {
        val relay = ConsumerRelay()
        // With no listener set, accept throws NullPointerException carrying exactly this message.
        assertEquals("Listener is not set.", assertThrows(NullPointerException::class.java) { relay.accept(1) }.message)
        val seen = mutableListOf<Any?>()
        relay.setListener(Consumer { seen += it })
        relay.accept("frame")
        assertEquals(listOf<Any?>("frame"), seen)
        // Clearing the listener with null brings back the throwing behaviour.
        relay.setListener(null)
        assertThrows(NullPointerException::class.java) { relay.accept(2) }
    }
}
