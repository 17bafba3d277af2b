// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle is not served): one
// provider per process over the stand-in device's lenses (StandInDevice.kt); binding picks each use
// case's resolution and runs the camera while the lifecycle owner is at least STARTED.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraXConfig
import androidx.camera.core.StandInCamera
import androidx.camera.core.StandInDevice
import androidx.camera.core.StandInFuture
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor(private val config: CameraXConfig?) {
    private val cameras = StandInDevice.lenses.map { StandInCamera(it, config?.minimumLoggingLevel ?: android.util.Log.DEBUG) }

    val availableCameraInfos: List<CameraInfo>
        get() = cameras.map { it.cameraInfo }

    fun hasCamera(cameraSelector: CameraSelector) = cameras.any { it.matches(cameraSelector) }

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        val camera = cameras.firstOrNull { it.matches(cameraSelector) }
            ?: throw IllegalArgumentException("No camera matches the selector")
        camera.bind(lifecycleOwner, useCases.filterNotNull())
        return camera
    }

    fun unbindAll() = cameras.forEach { it.unbindAll() }

    companion object {
        private var config: CameraXConfig? = null
        private var instance: ProcessCameraProvider? = null

        @JvmStatic
        fun configureInstance(cameraXConfig: CameraXConfig) {
            // CameraX throws IllegalStateException if the instance was already configured or
            // initialized; this one just overwrites the config, which a provider already made by
            // getInstance never reads.
            config = cameraXConfig
        }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            StandInFuture<ProcessCameraProvider>().apply { set(instance ?: ProcessCameraProvider(config).also { instance = it }) }

        /** A new device takes a new provider. */
        internal fun shutdown() {
            instance?.unbindAll()
            instance = null
            config = null
        }
    }
}
