package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.state.CameraState
import kotlinx.coroutines.CoroutineScope

/** Passes the current frame on to the preview and status sink, or reports an error when there is no frame. */
internal class FrameStreamCollector(
    private val frame: CameraFrame?,
    private val presenter: CameraPresenter,
) {
    suspend fun collect(scope: CoroutineScope) {
        frame?.let {
            // The buffer is prepared and refreshed before the snapshot is taken, so the preview
            // shows the current frame.
            presenter.frameBuffer.prepare()
            presenter.frameBuffer.refresh()
            presenter.previewView.render(presenter.frameBuffer.snapshot())
            presenter.statusSink.emit(it)
        } ?: run {
            // With no frame, only a Failed state is emitted; nothing is rendered.
            presenter.errorSink.emit(CameraState.Failed(CameraException(presenter.context, "Frame not available, perhaps corrupt")))
        }
    }

}
