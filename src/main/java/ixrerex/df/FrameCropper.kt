package ixrerex.df

import android.graphics.Rect

import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.utils.cropRotateScale
import com.ixrerex.commons.utils.nv21ToBitmap

/**
 * Holds one frame with its camera settings; a null rect is handed on to cropRotateScale as is.
 */
internal class FrameCropper(private val frame: Frame, private val settings: CameraSettings, private val rect: Rect?) {

    /**
     * Converts the NV21 frame to a bitmap and crops, rotates and scales it.
     */
    fun crop() = nv21ToBitmap(
        frame.byteArray,
        frame.metadata.size.width,
        frame.metadata.size.height
    ).cropRotateScale(
        frame.metadata,
        settings,
        rect,
        true
    )
}
