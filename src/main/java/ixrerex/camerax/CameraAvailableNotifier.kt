/*
 * Coroutine block that tells the manager's callback, if one is set, that the camera is available
 * and whether flash is supported.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager
import kotlinx.coroutines.CoroutineScope

internal class CameraAvailableNotifier(private val manager: CameraXManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    manager.cameraCallback?.onCameraAvailable(manager.isFlashSupported())
  }
}
