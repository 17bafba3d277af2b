/*
 * Wraps CameraX's process-wide camera provider. initialize sets the SDK log level, then fetches
 * the provider asynchronously. A listener on the main executor stores the provider and reports
 * success or failure through the callback. Until that happens, and again after destroy,
 * cameraProvider is null, so the other methods return null or false or do nothing.
 */
package ixrerex.camerax

import android.content.Context
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.ixrerex.commons.log.Log
import com.ixrerex.core.util.deviceUtil

internal class CameraProviderHolder : CameraProvider {
  var cameraProvider: ProcessCameraProvider? = null

  override fun initialize(context: Context, callback: (Boolean) -> Unit) {
    // Debug builds let CameraX log from DEBUG upward; other builds log only errors.
    val sdkMinLogLevel = if (deviceUtil.isDebug(context)) android.util.Log.DEBUG else android.util.Log.ERROR
    try {
      // CameraX accepts configureInstance only once per process, so a repeat call throws; catching
      // it lets initialization go on with the configuration already in place.
      ProcessCameraProvider.configureInstance(
        CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig()).setMinimumLoggingLevel(sdkMinLogLevel).build()
      )
    } catch (e: Exception) {
      Log.printStackTrace(e)
    }

    val providerFuture = ProcessCameraProvider.getInstance(context)
    // Running the listener on the main executor means cameraProvider is assigned, and the callback
    // invoked, on the main thread.
    providerFuture.addListener(Runnable { onProviderReady(this, providerFuture, callback) }, ContextCompat.getMainExecutor(context))
  }

  override val availableCameraInfos: List<CameraInfo>?
    get() = cameraProvider?.availableCameraInfos

  override fun hasCamera(cameraSelector: CameraSelector) = CameraAvailabilityChecker.hasCamera(this, cameraSelector)

  /**
   * The bound camera comes wrapped in a FlashStateTracker, which keeps its torch state.
   */
  override fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): BoundCamera? =
    cameraProvider?.bindToLifecycle(lifecycleOwner, cameraSelector, *useCases)?.let { FlashStateTracker(it) }

  override fun unbindAll() {
    cameraProvider?.unbindAll()
  }

  override fun destroy() {
    // Only drops the reference, so bound use cases are not released here; afterwards every method
    // behaves as it did before initialization.
    cameraProvider = null
  }

  /**
   * The listener runs after the future completes, so get() returns at once or throws. On failure
   * the provider is stored as null and the callback receives false.
   */
  private fun onProviderReady(holder: CameraProviderHolder, future: ListenableFuture<ProcessCameraProvider>, callback: (Boolean) -> Unit) {
    val provider = try {
      future.get()
    } catch (e: Exception) {
      Log.d("DefaultCameraXProvider", e)
      null
    }
    holder.cameraProvider = provider
    callback.invoke(holder.cameraProvider != null)
  }
}
