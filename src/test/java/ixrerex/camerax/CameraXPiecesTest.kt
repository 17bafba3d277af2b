/*
 * Checks two CameraX pieces by the frames they hand to a recording callback. FrameAnalyzer must
 * repack a padded YUV image with interleaved chroma into tight NV21 and close the proxy.
 * CaptureCallback must pass a JPEG plane's bytes on with the manager's ISO, or a null frame when
 * the planes can't be read, and close the proxy in both cases. Plane and Proxy build such images
 * by hand from byte arrays. JUnit makes a new instance for each test, so frames starts empty and
 * single() sees only that test's deliveries.
 */
package ixrerex.camerax

import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.ixrerex.camerax.CameraXManager
import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraXPiecesTest {
    private val frames = mutableListOf<Frame?>()
    private val callback = object : CameraCallbackInterface {
        override fun onCameraAvailable(hasFlash: Boolean) {}
        override fun onCameraFallback() {}
        override fun onPreviewAvailable(cameraSettings: CameraSettings) {}
        override fun onPreviewFrame(frame: Frame) { frames += frame }
        override fun onCaptureFrame(frame: Frame?) { frames += frame }
    }
    /**
     * The ISO set here is the value the captured frame's metadata must carry.
     */
    private val manager = CameraXManager().apply {
        iso = 200
        cameraCallback = callback
    }

    private class Plane(bytes: ByteArray, offset: Int, length: Int, override val rowStride: Int, override val pixelStride: Int) : ImageProxy.PlaneProxy {
        /**
         * slice() makes the buffer begin at offset, so position 0 is the plane's first byte and
         * its capacity is length.
         */
        override val buffer: ByteBuffer = ByteBuffer.wrap(bytes, offset, length).slice()
    }

    private class Proxy(override val width: Int, override val height: Int, private val planeList: () -> Array<ImageProxy.PlaneProxy>) : ImageProxy {
        var closed = false
        override val imageInfo = object : ImageInfo { override val rotationDegrees = 270 }
        /**
         * The lambda runs on every read of planes, so a proxy can throw only when its planes are
         * read.
         */
        override val planes get() = planeList()
        override fun close() { closed = true }
    }

    @Test
    fun analyzedFramesBecomeNv21AndTheProxyIsClosed() {
        // 4x4: Y rows padded to 6 bytes; V and U share one buffer, pixel stride 2, rows of 6 bytes
        val y = ByteArray(22) { 99 }.also { for (r in 0 until 4) for (c in 0 until 4) it[r * 6 + c] = (r * 4 + c + 1).toByte() }
        val vu = byteArrayOf(50, 70, 51, 71, 99, 99, 52, 72, 53, 73)
        // Planes go Y, U, V. U starts one byte into vu and V at its start, so reading each at
        // pixel stride 2 and row stride 6 gives the V,U pairs 50,70 51,71 52,72 53,73 and skips
        // the two padding 99s.
        val proxy = Proxy(4, 4) { arrayOf(Plane(y, 0, 22, 6, 1), Plane(vu, 1, 9, 6, 2), Plane(vu, 0, 9, 6, 2)) }

        FrameAnalyzer(manager, callback).analyze(proxy)

        val frame = frames.single()!!
        assertArrayEquals(((1..16).map { it.toByte() } + listOf<Byte>(50, 70, 51, 71, 52, 72, 53, 73)).toByteArray(), frame.byteArray)
        assertTrue(proxy.closed)
    }

    @Test
    fun captureDeliversTheJpegPlaneAndNullWhenItCannotBeRead() {
        val jpeg = byteArrayOf(-1, -40, 1, 2, -1, -39)
        val good = Proxy(3, 2) { arrayOf(Plane(jpeg, 0, jpeg.size, 0, 0)) }
        CaptureCallback(manager).onCaptureSuccess(good)
        assertArrayEquals(jpeg, frames.single()!!.byteArray)
        assertEquals(200, frames.single()!!.metadata.iso)
        assertTrue(good.closed)

        val broken = Proxy(3, 2) { throw IllegalStateException("image already closed") }
        CaptureCallback(manager).onCaptureSuccess(broken)
        assertNull(frames.last())
        assertTrue(broken.closed)
    }
}
