package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.state.CameraState
import kotlinx.coroutines.CoroutineScope

/** Passes the current frame on to the preview and status sink, or reports an error when there is no frame. */
internal class FrameStreamCollector(
    private val camera: CameraFrame?,
    private val frameSource: CameraPresenter,
) {
    suspend fun collect(scope: CoroutineScope) {
        camera?.let {
            // The buffer is prepared and refreshed before the snapshot is taken, so the preview
            // shows the current frame.
            frameSource.frameBuffer.prepare()
            frameSource.frameBuffer.refresh()
            frameSource.previewView.render(frameSource.frameBuffer.snapshot())
            frameSource.statusSink.emit(it)
        } ?: run {
            // With no frame, only a Failed state is emitted; nothing is rendered.
            frameSource.errorSink.emit(CameraState.Failed(CameraException(frameSource.context, "Frame not available, perhaps corrupt")))
        }
    }

}
