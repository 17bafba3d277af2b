// Stand-in for CameraX's Camera2 configuration (androidx.camera:camera-camera2 is not served).
package androidx.camera.camera2

import androidx.camera.core.CameraXConfig

object Camera2Config {
    @JvmStatic
    fun defaultConfig() = CameraXConfig(android.util.Log.DEBUG)
}
