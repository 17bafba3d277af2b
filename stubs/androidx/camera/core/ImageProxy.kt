// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core is not served): an image with its
// planes, as handed to analyzers and capture callbacks.
package androidx.camera.core

import java.nio.ByteBuffer

/**
 * Lacks CameraX's format, crop rect and underlying Image.
 */
interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val imageInfo: ImageInfo
    val planes: Array<PlaneProxy>

    override fun close()

    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
        val pixelStride: Int
    }
}

interface ImageInfo {
    /** Clockwise rotation that makes the image upright. */
    val rotationDegrees: Int
}
