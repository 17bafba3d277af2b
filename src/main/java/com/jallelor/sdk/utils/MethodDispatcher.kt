/*
 * Returns a new Orientation. args must hold an Int and a CameraInfo, or the casts throw.
 */
package com.jallelor.sdk.utils

import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.constants.CameraInfo

/**
 * Resolves a display rotation (a Surface.ROTATION_* value, args[0]) with the camera's sensor info
 * (args[1]) to the [Orientation] its images need: a front lens mirrors, so its sensor turn adds to
 * the display's; other lenses take it away. The three ints are the caller's dispatch keys.
 */
object MethodDispatcher {
    fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? {
        val displayDegrees = (args[0] as Int) * 90
        val info = args[1] as CameraInfo
        // The +360 keeps the back-lens value non-negative before the modulo, since Kotlin's %
        // keeps the sign: sensor 90 with ROTATION_270 gives 90-270+360=180.
        val degrees = if (info.facing == LensFacing.FRONT) info.sensorOrientation + displayDegrees
        else info.sensorOrientation - displayDegrees + 360
        return Orientation(degrees % 360)
    }
}
