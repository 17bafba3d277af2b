/*
 * Keeps the preview setup handed in through three setters, and the properties can be written only
 * through those calls. Before any call, the sizes list is empty and the camera and frame are null.
 */
package com.jallelor.sdk.preview

import android.util.Size
import com.jallelor.sdk.cameray.CameraDescriptor
import com.jallelor.sdk.constants.Frame

/** The preview's setup as the camera presenter gives it: the camera's sizes, the camera, and the frame shown. */
class PreviewConfigurator {
    var sizes: List<Size> = emptyList()
        private set
    var camera: CameraDescriptor? = null
        private set
    var frame: Frame? = null
        private set

    fun setSupportedSizes(sizes: List<Size>) {
        this.sizes = sizes
    }

    fun setCamera(camera: CameraDescriptor) {
        this.camera = camera
    }

    /**
     * A null frame is stored as given and replaces the last one.
     */
    fun render(frame: Frame?) {
        this.frame = frame
    }
}
