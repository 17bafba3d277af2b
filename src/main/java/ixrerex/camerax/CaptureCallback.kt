/*
 * Turns a still capture into a Frame and delivers it through onCaptureFrame. Exposure and
 * orientation come from the manager's current state. Any failure, whether a capture error or an
 * exception while building the frame, is delivered as null, so the callback gets exactly one
 * result per capture.
 */
package ixrerex.camerax

import android.graphics.ImageFormat
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import com.ixrerex.camerax.CameraXManager
import com.ixrerex.camerax.utils.getSinglePlaneByteArray
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.log.Log

internal class CaptureCallback(private val manager: CameraXManager) : ImageCapture.OnImageCapturedCallback() {

  override fun onCaptureSuccess(imageProxy: ImageProxy) {
    try {
      val imageSize = Size(imageProxy.width, imageProxy.height)
      // Captured stills are single-plane JPEG data; the flash flag keeps its default
      val frameMetadata = Frame.Metadata(
        imageSize,
        imageProxy.imageInfo.rotationDegrees,
        manager.iso,
        manager.shutterSpeedInNs,
        manager.frameMetadata.orientation,
        manager.frameMetadata.isPortrait,
        ImageFormat.JPEG,
        System.currentTimeMillis()
      )
      // If no callback is set, the frame is built but dropped; the image is still closed below.
      manager.cameraCallback?.onCaptureFrame(Frame(imageProxy.getSinglePlaneByteArray(), frameMetadata))
    } catch (e: Exception) {
      Log.printStackTrace(e)
      manager.cameraCallback?.onCaptureFrame(null)
    }
    // Runs after both the success path and the caught exception, so the image is always released
    // back to CameraX.
    imageProxy.close()
  }

  /**
   * No image exists on this path, so there is nothing to close; only the null result is sent.
   */
  override fun onError(exception: ImageCaptureException) {
    Log.printStackTrace(exception)
    manager.cameraCallback?.onCaptureFrame(null)
  }
}
