package com.jallelor.sdk.constants

import android.util.Size
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.core.events.FloatReading
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineScope

internal class CameraSizeEmitter(
    private val presenter: CameraPresenter,
    private val size: Size,
    private val camera: CameraSource,
) {
    // Emits the size first, then the camera's current value as a float reading.
    suspend operator fun invoke(scope: CoroutineScope) {
        DebugLog.tagFor(scope)
        CameraPresenter.getSizeFlow(presenter).emit(size)
        // The zoom is read only after the size emission returns, so the reading reflects the
        // camera's state at that moment.
        CameraPresenter.getEventSink(presenter).emit(FloatReading(camera.getZoom().toFloat()))
    }
}
