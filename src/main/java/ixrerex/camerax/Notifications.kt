/*
 * Suspending shortcuts on CameraXManager. Each one builds a notifier from the manager and invokes
 * it with a fresh coroutineScope. The call therefore returns only after any child coroutines the
 * notifier launches in that scope have finished.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager
import kotlinx.coroutines.coroutineScope

internal suspend fun CameraXManager.notifyCameraAvailable() = coroutineScope { CameraAvailableNotifier(this@notifyCameraAvailable)(this) }

internal suspend fun CameraXManager.notifyCameraFallback() = coroutineScope { CameraFallbackNotifier(this@notifyCameraFallback)(this) }

internal suspend fun CameraXManager.notifyFallback() = coroutineScope { FallbackNotifier(this@notifyFallback)(this) }

internal suspend fun CameraXManager.notifyPreviewAvailable() = coroutineScope { PreviewAvailableNotifier(this@notifyPreviewAvailable)(this) }
