/*
 * Nullable returns let an implementation report "no cameras" or "nothing bound" instead of
 * throwing. Tests can therefore supply their own provider to the manager.
 */
package ixrerex.camerax

import android.content.Context
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner

/**
 * The camera library as the manager uses it: started once, then asked for cameras and bindings.
 */
interface CameraProvider {
  /**
   * Null is a separate answer from an empty list, and callers must handle both.
   */
  val availableCameraInfos: List<CameraInfo>?

  fun hasCamera(cameraSelector: CameraSelector): Boolean

  /** The callback gets true once the provider is ready, false if it could not be had. */
  fun initialize(context: Context, callback: (Boolean) -> Unit)

  /**
   * The vararg accepts null entries, so callers can pass optional use cases without filtering them
   * first.
   */
  fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): BoundCamera?

  fun unbindAll()

  fun destroy()
}
