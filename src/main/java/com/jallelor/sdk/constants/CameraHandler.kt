/*
 * Shares one camera's state between the threads and coroutines that read and publish it.
 */
package com.jallelor.sdk.constants

import android.graphics.Bitmap
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.results.SdkResult
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Keeps a [camera]'s orientation: the latest one resolved, the frame requests that follow each, and
 * the upright bitmaps of the frames captured.
 */
class CameraHandler(val camera: Camera) {
    /**
     * Volatile, so readers on other threads see the latest write from updateOrientation.
     */
    @Volatile
    var orientation: Orientation? = null
        private set

    /**
     * With replay = 1, a collector that subscribes late receives the most recent frame request or
     * bitmap at once.
     */
    val frameFlow = MutableSharedFlow<SdkResult.FrameRequest>(replay = 1)
    val bitmapFlow = MutableSharedFlow<Bitmap>(replay = 1)

    fun updateOrientation(orientation: Orientation) {
        this.orientation = orientation
    }
}
