/*
 * Runs when provider initialization finishes and does nothing when it failed. On success it picks
 * a lens, binds the manager's use cases and sets up the preview. It starts the preview unless
 * preview is paused, and turns flash on when that was requested and the camera supports it.
 */
package ixrerex.camerax

import androidx.camera.core.CameraSelector
import com.ixrerex.camerax.CameraXManager

internal class CameraStartHandler(private val manager: CameraXManager) : (Boolean) -> Unit {
  override fun invoke(started: Boolean) {
    if (started) {
      // Use the front camera if requested and present, otherwise the back one, otherwise the front one
      val lensFacing = when {
        // When neither lens is present, the when below throws IllegalStateException out of this
        // callback.
        manager.isFrontFacing && CameraAvailabilityChecker.hasCamera(manager.cameraProvider, CameraSelector.DEFAULT_FRONT_CAMERA) -> CameraSelector.LENS_FACING_FRONT
        CameraAvailabilityChecker.hasCamera(manager.cameraProvider, CameraSelector.DEFAULT_BACK_CAMERA) -> CameraSelector.LENS_FACING_BACK
        CameraAvailabilityChecker.hasCamera(manager.cameraProvider, CameraSelector.DEFAULT_FRONT_CAMERA) -> CameraSelector.LENS_FACING_FRONT
        else -> throw IllegalStateException("Back and front camera are unavailable")
      }

      manager.bindUseCases(lensFacing)
      manager.initPreview(lensFacing)

      if (!manager.isPausePreview) {
        manager.startPreview()
      }

      if (manager.isFlashSupported() && manager.enableFlashOnStart) {
        manager.setFlash(true)
      }
    }
  }
}
