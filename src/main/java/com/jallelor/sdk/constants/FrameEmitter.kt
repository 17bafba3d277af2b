/*
 * Captures a camera frame, pairs it with the controller's current orientation through
 * ImageDispatcher and emits the resulting Bitmap on bitmapFlow.
 */
package com.jallelor.sdk.constants

import android.graphics.Bitmap
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.utils.ImageDispatcher

internal class FrameEmitter(
  private val controller: CameraHandler,
  private val frame: CameraFrame
) {
  suspend fun emitFrame() {
    // Nothing is captured or emitted until an orientation is known.
    val orientation = controller.orientation ?: return
    // A non-Bitmap dispatch result makes this cast throw ClassCastException.
    controller.bitmapFlow.emit(
      ImageDispatcher.dispatch(
        arrayOf(frame.captureFrame(), orientation),
        -1086672465, 1086672466, System.currentTimeMillis().toInt()
      ) as Bitmap
    )
  }
}
