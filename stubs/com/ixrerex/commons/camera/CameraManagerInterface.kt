// Stand-in for the capture SDK's camera plug-in interface (host code): what the SDK reads, sets and
// calls on the camera plug-in it loads, and the two resolutions it names.
package com.ixrerex.commons.camera

import android.content.Context
import com.ixrerex.commons.utils.DeviceRotationManager
import com.ixrerex.core.views.CameraScanView
import com.ixrerex.sdk.enums.IxrerexCameraFacing

interface CameraManagerInterface {
    var previewSize: Size
    var isPausePreview: Boolean
    var cameraCallback: CameraCallbackInterface?
    var requestedSize: Size?
    var isFrontFacing: Boolean
    var enableFlashOnStart: Boolean
    val hasHighResolutionSupport: Boolean
    var cameraSettings: CameraSettings
    var frameMetadata: Frame.Metadata
    var focusing: Boolean
    var rotationManager: DeviceRotationManager
    val hasMultipleCameras: Boolean

    fun setup(context: Context, scanView: CameraScanView, cameraCallback: CameraCallbackInterface)
    fun startPreview()
    fun stopPreview(pause: Boolean)
    fun reinitCamera()
    fun destroy()
    fun captureImage()
    fun setFlash(turnFlashOn: Boolean)
    fun isFlashOn(): Boolean
    fun isFlashSupported(): Boolean
    fun requestFocus(x: Int, y: Int)
    fun setCameraFacing(facing: IxrerexCameraFacing)
    fun setCameraFacing(frontFacing: Boolean)
    fun changeCamera()
    fun fillImageData(imageData: ImageData)

    companion object {
        val UHD_CAMERA_RESOLUTION = Size(3840, 2160)
        val FHD_CAMERA_RESOLUTION = Size(1920, 1080)
    }
}
