// Stand-in for the capture SDK's ImageData (host code): the camera facts a captured image carries.
package com.ixrerex.commons.camera

class ImageData {
    var cameraPosition: CameraPosition? = null
    var orientationMode = 0

    enum class CameraPosition { FRONT, BACK }
}
