// Stand-in for the capture SDK's camera callback (host code): what a camera plug-in reports.
package com.ixrerex.commons.camera

interface CameraCallbackInterface {
    fun onCameraAvailable(hasFlash: Boolean)
    fun onCameraFallback()
    fun onPreviewAvailable(cameraSettings: CameraSettings)
    fun onPreviewFrame(frame: Frame)
    fun onCaptureFrame(frame: Frame?)
}
