/*
 * Wraps a camera session as a coroutine-scoped controller. Construction builds the session from
 * the configured lens facings, gives its sizes and selected camera to the preview configurator,
 * and publishes the selected camera and its info on the state flows. Two coroutines started in
 * init run for the scope's life: one offers each non-null frame to the frame buffer, and the other
 * keeps the latest preview texture and starts the preview on it. Stopping hands texture release to
 * the session's stop call, and listener or coroutine errors become failure events on the status
 * sink.
 */
package com.jallelor.sdk.constants

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.camera.CameraController
import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.cameray.CameraDescriptor
import com.jallelor.sdk.cameray.CameraListener
import com.jallelor.sdk.cameray.CameraSession
import com.jallelor.sdk.cameray.CameraSessionBuilder
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.core.CameraTracker
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.events.Event
import com.jallelor.sdk.frame.FrameBuffer
import com.jallelor.sdk.preview.PreviewConfigurator
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.tracking.Tracker
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class CameraPresenter(
        val context: Context,
        private val cameraInfoFlow: MutableStateFlow<CameraInfo>,
        private val errorFlow: MutableStateFlow<Throwable>,
        private val previewFlow: SharedFlow<SurfaceTexture>,
        val statusSink: MutableSharedFlow<CameraEvent>,
        val errorSink: MutableSharedFlow<CameraState>,
        val previewView: PreviewConfigurator,
        private val selectedCameraFlow: MutableStateFlow<CameraDescriptor>,
        private val frameFlow: SharedFlow<Frame?>,
        private val eventSink: MutableSharedFlow<Event>,
        cameraConfig: CameraConfig.Settings,
        tracker: Tracker,
        dispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(dispatcher), CameraController {

    /**
     * Assigned once in init; the preview collector is launched only after this assignment, so
     * startPreview always finds a session.
     */
    private val cameraSession: CameraSession
    /**
     * Latest texture from previewFlow, kept so doStop can release it.
     */
    private var surfaceTexture: SurfaceTexture? = null
    val frameBuffer = FrameBuffer()

    // The preview sizes chosen (CameraSizeEmitter).
    private val sizeFlow = MutableSharedFlow<Size>(replay = 1)

    /**
     * Only onError acts; the selection and capabilities callbacks do nothing.
     */
    private val listener = object : CameraListener {
        override fun onCameraSelected(camera: CameraDescriptor?) {
        }

        override fun onCapabilities(capabilities: Set<Char>) {
        }

        override fun onError(error: Throwable) {
            statusSink.tryEmit(CameraEvent.Failure(CameraException(context, error)))
        }
    }

    init {
        launch {
            frameFlow
                .collect { frame ->
                    if (frame != null && !frameBuffer.offer(frame))
                        errorFlow.tryEmit(Throwable())
                }
        }

        // A non-front configuration accepts external cameras before back ones
        val lensFacings = if (cameraConfig.facing == CameraConfig.Facing.FRONT) {
            arrayOf<LensFacing>(LensFacing.FRONT)
        } else {
            arrayOf(LensFacing.EXTERNAL, LensFacing.BACK)
        }
        // The spread operator passes the facing array as varargs, and the same tracker is used
        // both directly and wrapped in a CameraTracker.
        cameraSession = CameraSessionBuilder(tracker, listener, CameraTracker(tracker), *lensFacings).build(context)
        previewView.setSupportedSizes(cameraSession.supportedSizes())
        previewView.setCamera(cameraSession.selectedCamera())
        // tryEmit on a MutableStateFlow always succeeds and replaces the current value.
        selectedCameraFlow.tryEmit(cameraSession.selectedCamera())
        cameraInfoFlow.tryEmit(cameraSession.cameraInfo())
        launch {
            previewFlow
                .collect { texture ->
                    surfaceTexture = texture
                    texture.onSurfaceTexture()
                }
        }
    }

    private fun SurfaceTexture.onSurfaceTexture() {
        cameraSession.startPreview(this)
    }

    private fun releaseSurfaceTexture() {
        // Exceptions from release are swallowed; if release throws, the reference is kept rather
        // than cleared.
        try {
            surfaceTexture?.release()
            surfaceTexture = null
        } catch (e: Exception) {
        }
    }

    override fun doStop() {
        // Release is passed to the session's stop call as a callback rather than run directly.
        cameraSession.stop { releaseSurfaceTexture() }
    }

    override fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        // The failure event is emitted before the base class handles the exception.
        statusSink.tryEmit(CameraEvent.Failure(CameraException(context, throwable)))
        super.handleCoroutineException(coroutineContext, throwable)
    }

    companion object {
        /**
         * These accessors let code holding a presenter reach its private size and event flows.
         */
        fun getSizeFlow(presenter: CameraPresenter): MutableSharedFlow<Size> = presenter.sizeFlow

        fun getEventSink(presenter: CameraPresenter): MutableSharedFlow<Event> = presenter.eventSink
    }
}
