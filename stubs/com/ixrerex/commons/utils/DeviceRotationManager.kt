// Stand-in for the capture SDK's DeviceRotationManager (host code): reads the default display's
// rotation and the screen orientation.
package com.ixrerex.commons.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.hardware.display.DisplayManagerGlobal
import android.view.Display

class DeviceRotationManager {
    val isScreenPortrait: Boolean
        get() = getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT

    /** One of Surface.ROTATION_0, _90, _180 and _270. */
    fun getDisplayRotation(): Int = DisplayManagerGlobal.getInstance().getRealDisplay(Display.DEFAULT_DISPLAY).rotation

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    fun getScreenOrientation(): Int = Resources.getSystem().configuration.orientation

    companion object {
        @JvmStatic
        fun isTabletDevice(context: Context) = context.resources.configuration.smallestScreenWidthDp >= 600
    }
}
