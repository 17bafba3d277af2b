/*
 * Wraps a bound Camera and tracks whether its torch is on. setTorch asks the camera to change the
 * torch, then reads the real torch state once the request completes. With no camera or no flash
 * unit, torchOn becomes false and no request is made.
 */
package ixrerex.camerax

import androidx.camera.core.Camera
import androidx.camera.core.TorchState
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import com.ixrerex.commons.log.Log

internal class FlashStateTracker(override val camera: Camera?) : BoundCamera {
  var torchOn = false

  /**
   * Reports 0 when no camera is bound.
   */
  override val sensorRotation: Int
    get() = camera?.cameraInfo?.sensorRotationDegrees ?: 0

  fun setTorch(enable: Boolean, executor: Executor) {
    val cameraInstance = camera ?: run {
      torchOn = false
      return
    }
    val flashAvailable = cameraInstance.cameraInfo?.hasFlashUnit() ?: false
    if (!flashAvailable) {
      torchOn = false
      return
    }
    val future = camera?.cameraControl?.enableTorch(enable)
    future?.addListener(Runnable { syncTorchState(future, this) }, executor)
  }

  private fun syncTorchState(future: ListenableFuture<Void>?, tracker: FlashStateTracker) {
    try {
      // A failed request is only logged; the state is read anyway, so torchOn follows the camera
      // rather than the requested value.
      future?.get()
    } catch (e: Exception) {
      Log.d("DefaultCameraX", e)
    }

    tracker.torchOn = (tracker.camera?.cameraInfo?.torchState?.value == TorchState.ON)
  }
}
