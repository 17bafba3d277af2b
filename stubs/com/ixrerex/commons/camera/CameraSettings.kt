// Stand-in for the capture SDK's CameraSettings (host code): the preview geometry that the camera
// plug-in computes and the document-finder steps read.
package com.ixrerex.commons.camera

class CameraSettings {
    var surface = Size(0, 0)
    var preview = Size(0, 0)
    var scaledPreview = Size(0, 0)
    var frontFacing = false
    var sensorRotation = 0
    var hasFlash = false

    override fun toString() =
        "CameraSettings(surface=$surface, preview=$preview, scaledPreview=$scaledPreview, " +
            "frontFacing=$frontFacing, sensorRotation=$sensorRotation, hasFlash=$hasFlash)"
}
