/*
 * Coroutine block that passes a camera fallback event to the manager's callback, doing nothing
 * when no callback is set.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager
import kotlinx.coroutines.CoroutineScope

internal class CameraFallbackNotifier(private val manager: CameraXManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    manager.cameraCallback?.onCameraFallback()
  }
}
