// Stand-in for CameraX's Camera2 interop (androidx.camera:camera-camera2 is not served): its
// extender, here for a preview being built, adds a Camera2 session capture callback; the stand-in
// camera calls it with each frame's capture result.
package androidx.camera.camera2.interop

import android.hardware.camera2.CameraCaptureSession
import androidx.camera.core.Preview

class Camera2Interop private constructor() {
    /**
     * Takes only a Preview.Builder; CameraX's Extender takes any use-case builder.
     */
    class Extender(private val builder: Preview.Builder) {
        fun setSessionCaptureCallback(callback: CameraCaptureSession.CaptureCallback) = apply {
            builder.sessionCaptureCallback = callback
        }
    }
}
