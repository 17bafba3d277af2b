package com.jallelor.sdk.constants

import android.content.Context
import android.graphics.SurfaceTexture
import com.jallelor.sdk.camera.CameraController
import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.cameray.CameraDescriptor
import com.jallelor.sdk.cameray.CameraListener
import com.jallelor.sdk.cameray.CameraSession
import com.jallelor.sdk.cameray.CameraSessionBuilder
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.core.CameraTracker
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.frame.FrameBuffer
import com.jallelor.sdk.preview.PreviewConfigurator
import com.jallelor.sdk.tracking.Tracker
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.f0_2
import kotlinx.coroutines.flow.q_2
import kotlinx.coroutines.flow.r_2
import kotlinx.coroutines.flow.v_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0_2
import kotlin.coroutines.CoroutineContext

/**
 * Opens the camera session at construction and feeds previews and frames from the given flows into
 * it.
 */
internal class CameraPresenter(
        private val context: Context,
        private val cameraInfoFlow: r_2<CameraInfo>,
        private val errorFlow: r_2<Throwable>,
        private val previewFlow: v_2<SurfaceTexture>,
        private val statusSink: q_2<CameraEvent>,
        private val errorSink: q_2<JalleLorUp.JalleLorException>,
        private val previewView: PreviewConfigurator,
        private val zoomFlow: r_2<CameraDescriptor>,
        private val frameFlow: v_2<Frame?>,
        private val eventSink: q_2<Event>,
        cameraConfig: CameraConfig.Settings,
        tracker: Tracker,
        coroutineScope: f0_2 = y0_2.a()
) : BaseCoroutineScope(coroutineScope), CameraController {

    private val cameraSession: CameraSession
    private var surfaceTexture: SurfaceTexture? = null
    private val frameBuffer = FrameBuffer()
    private val listener = object : CameraListener {
        override fun onCameraSelected(camera: CameraDescriptor?) {
        }

        override fun onCapabilities(capabilities: Set<Char>) {
        }

        // Session errors reach statusSink the same way coroutine failures do.
        override fun onError(error: Throwable) {
            statusSink.b(CameraEvent.Failure(CameraException(context, error)))
        }
    }

    init {
        launch {
            frameFlow
                .collect { frame ->
                    if (frame != null && !frameBuffer.offer(frame))
                        // Null frames are skipped; a frame the buffer rejects is reported on
                        // errorFlow instead of blocking the collector.
                        errorFlow.b(Throwable())
                }
        }

        // A non-front configuration accepts external cameras before back ones
        val cameraConfigType = if (cameraConfig.facing == CameraConfig.Facing.FRONT) {
            arrayOf<LensFacing>(LensFacing.FRONT)
        } else {
            arrayOf(LensFacing.EXTERNAL, LensFacing.BACK)
        }
        cameraSession = CameraSessionBuilder(tracker, listener, CameraTracker(tracker), *cameraConfigType).build(context)
        previewView.setSupportedSizes(cameraSession.supportedSizes())
        previewView.setCamera(cameraSession.selectedCamera())
        zoomFlow.b(cameraSession.selectedCamera())
        cameraInfoFlow.b(cameraSession.cameraInfo())
        // Launched only after cameraSession is assigned, so a texture arriving early never reaches
        // an unbuilt session.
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
        // Release failures are ignored so stopping always completes.
        try {
            surfaceTexture?.release()
            surfaceTexture = null
        } catch (e: Exception) {
        }
    }

    override fun doStop() {
        // The texture is released only in the stop callback, so it is not freed while the session
        // may still draw into it.
        cameraSession.stop { releaseSurfaceTexture() }
    }

    /**
     * Camera-side coroutine failures reach statusSink before the base handler runs.
     */
    override fun handleCoroutineException(coroutineContext: CoroutineContext, throwable: Throwable) {
        statusSink.b(CameraEvent.Failure(CameraException(context, throwable)))
        super.handleCoroutineException(coroutineContext, throwable)
    }
}
