package androidx.camera.core

import androidx.camera.core.impl.h1_2
import androidx.camera.core.processing.w_2
import androidx.core.util.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CameraCoreUtilitiesTest {
    private val sdr = DynamicRange(DynamicRange.ENCODING_SDR, DynamicRange.BIT_DEPTH_8_BIT)
    private val hlg = DynamicRange(DynamicRange.ENCODING_HLG, DynamicRange.BIT_DEPTH_10_BIT)

    @Test
    fun fullySpecifiedRangesMatchOnlyExactMembers() {
        assertTrue(h1_2.c(hlg, setOf(sdr, hlg)))
        assertFalse(h1_2.c(DynamicRange(DynamicRange.ENCODING_HLG, DynamicRange.BIT_DEPTH_8_BIT), setOf(sdr, hlg)))
        assertFalse(h1_2.c(hlg, emptySet()))
    }

    @Test
    fun underSpecifiedRangesMatchByBitDepthAndEncoding() {
        val anyHdr = DynamicRange(DynamicRange.ENCODING_HDR_UNSPECIFIED, DynamicRange.BIT_DEPTH_UNSPECIFIED)
        assertTrue(h1_2.c(anyHdr, setOf(sdr, hlg)))
        assertFalse(h1_2.c(anyHdr, setOf(sdr)))
        assertTrue(h1_2.c(DynamicRange(DynamicRange.ENCODING_UNSPECIFIED, DynamicRange.BIT_DEPTH_8_BIT), setOf(sdr)))
        assertFalse(h1_2.c(DynamicRange(DynamicRange.ENCODING_UNSPECIFIED, DynamicRange.BIT_DEPTH_10_BIT), setOf(sdr)))
        assertFalse(h1_2.c(anyHdr, emptySet()))
    }

    @Test
    fun anUnderSpecifiedMemberOfTheSetFailsTheCheck() {
        val anyHdr = DynamicRange(DynamicRange.ENCODING_HDR_UNSPECIFIED, DynamicRange.BIT_DEPTH_UNSPECIFIED)
        assertThrows(IllegalStateException::class.java) { h1_2.c(anyHdr, setOf(anyHdr)) }
    }

    @Test
    fun relayForwardsToTheConsumerAndThrowsWithoutOne() {
        val relay = w_2()
        assertEquals("Listener is not set.", assertThrows(NullPointerException::class.java) { relay.accept(1) }.message)
        val seen = mutableListOf<Any?>()
        relay.a(Consumer { seen += it })
        relay.accept("frame")
        assertEquals(listOf<Any?>("frame"), seen)
        relay.a(null)
        assertThrows(NullPointerException::class.java) { relay.accept(2) }
    }
}
