/*
 * Turns each analysis frame into a Frame for onPreviewFrame. It copies the manager's metadata
 * template and fills in exposure, size, rotation, timestamp and flash state. It then flattens the
 * image to NV21 bytes, hands both over, and closes the image.
 */
package ixrerex.camerax

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.ixrerex.camerax.CameraXManager
import com.ixrerex.camerax.utils.getNv21Bytes
import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.log.Log

internal class FrameAnalyzer(
  private val manager: CameraXManager,
  private val cameraCallback: CameraCallbackInterface
) : ImageAnalysis.Analyzer {

  override fun analyze(imageProxy: ImageProxy) {
    // Working on a deep copy keeps these per-frame values out of the manager's shared template.
    val metadata = manager.frameMetadata.deepCopy().apply {
      iso = manager.iso
      shutterSpeed = manager.shutterSpeedInNs
      size.width = imageProxy.width
      size.height = imageProxy.height
      rotation = imageProxy.imageInfo.rotationDegrees
      timestamp = System.currentTimeMillis()
      flashOn = manager.isFlashOn()
    }

    // The timing is used only for the verbose log below.
    val start = System.currentTimeMillis()
    val yuvBytes = imageProxy.getNv21Bytes()
    val duration = System.currentTimeMillis() - start
    Log.v("CameraXManager", "Flattening YUV bytes took $duration ms")

    cameraCallback.onPreviewFrame(Frame(yuvBytes, metadata))
    // Closing after the callback returns frees the image so CameraX can deliver the next frame;
    // the bytes were already copied out.
    imageProxy.close()
  }
}
