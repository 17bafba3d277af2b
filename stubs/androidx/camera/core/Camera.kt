// Stand-in for CameraX's camera handles (androidx.camera:camera-core is not served): a bound camera,
// its facts and live state, its controls, its state type and the exception the code catches.
// StandInDevice.kt implements them.
package androidx.camera.core

import androidx.lifecycle.LiveData
import com.google.common.util.concurrent.ListenableFuture

interface Camera {
    val cameraInfo: CameraInfo
    val cameraControl: CameraControl
}

interface CameraInfo {
    /** The camera's state; an error state carries the error. */
    val cameraState: LiveData<CameraState>

    /** TorchState.ON while the torch is on, else TorchState.OFF. */
    val torchState: LiveData<Int>
    val sensorRotationDegrees: Int

    fun hasFlashUnit(): Boolean
}

interface CameraControl {
    fun enableTorch(torch: Boolean): ListenableFuture<Void>

    fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult>
}

object TorchState {
    const val OFF = 0
    const val ON = 1
}

class CameraState(val type: Type, val error: StateError? = null) {
    /**
     * Only three types here; CameraX also has OPENING and CLOSING.
     */
    enum class Type { PENDING_OPEN, OPEN, CLOSED }

    class StateError(val code: Int) {
        override fun toString() = "StateError(code=$code)"
    }

    override fun toString() = "CameraState($type, $error)"

    companion object {
        const val ERROR_CAMERA_IN_USE = 2
    }
}

class CameraInfoUnavailableException(message: String) : Exception(message)
