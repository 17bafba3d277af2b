/*
 * Combines the camera and config state flows and hands each combined value to StateSink, while a
 * second coroutine passes every event to EventSink; both start in the session scope when the
 * object is built. The frame source also starts then, supplies brightness, and is stopped in
 * doStop. Session id, score, face bitmap and analysis all go to the engine, so they return null
 * until startEngine has built one. Coroutine failures are sent to the error sink as Failure events
 * before default handling.
 */
package com.jallelor.sdk.constants

import android.content.Context
import android.graphics.Bitmap
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.analysis.Analysis
import com.jallelor.sdk.engine.FaceEngine
import com.jallelor.sdk.engine.FaceEngineImpl
import com.jallelor.sdk.core.EngineHost
import com.jallelor.sdk.face.model.FaceFeature
import com.jallelor.sdk.tracking.Tracker
import com.jallelor.sdk.session.Callback
import com.jallelor.sdk.events.Event
import com.jallelor.sdk.config.SessionConfig
import com.jallelor.sdk.frames.FrameSource
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class FaceSession(
        private val context: Context,
        private val configFlow: StateFlow<SessionConfig?>,
        private val errorSink: MutableSharedFlow<Event>,
        private val cameraFlow: StateFlow<Camera?>,
        private val eventFlow: Flow<Event>,
        private val tracker: Tracker,
        coroutineContext: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(coroutineContext), Callback {
	private val frameSource = FrameSource(context = context)
	private val listener = SessionListener(coroutineScope = this)
	private var engine: FaceEngine? = null

	init {
		launch {
			// combine emits only after both filtered flows have produced a non-null value, and
			// emits again whenever either one changes.
			combine(cameraFlow.filterNotNull(), configFlow.filterNotNull(), StateMapper()).collect(StateSink(this@FaceSession))
		}
		launch {
			eventFlow.collect(EventSink(this@FaceSession))
		}
		frameSource.start()
	}

	override val sessionId: String? get() = engine?.sessionId

	override val score: Double? get() = engine?.score

	override val brightness: Float get() = frameSource.brightness

	// Creates the engine only when both a camera and a config are present.
	internal fun startEngine() {
		val safeCamera = cameraFlow.value ?: return
		val safeConfig = configFlow.value ?: return
		// Each call builds a new engine and replaces the stored reference, reading camera and
		// config as they are at that moment; engine callbacks go to the shared listener.
		engine =
				FaceEngineImpl(
						context = context,
						camera = safeCamera,
						licence = safeConfig.licence,
						callback = listener,
						engineHost = EngineHost(tracker = tracker)
				)
	}

	override val faceBitmap: Bitmap? get() = engine?.faceBitmap

	override fun analyze(bitmap: Bitmap, clientDetectedFeature: FaceFeature?): Analysis? {
		return engine?.analyze(bitmap = bitmap, clientDetectedFeature = clientDetectedFeature)
	}

	override fun doStop() {
		frameSource.stop()
	}

	override fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
		// tryEmit does not suspend; if the sink has no free buffer slot, the event is dropped and
		// the call returns false.
		errorSink.tryEmit(Event.Failure(exception = exception))
		super.handleCoroutineException(context, exception)
	}

	companion object {
		/**
		 * Gives callers outside the instance the private sink that failures are written to.
		 */
		fun getErrorSink(session: FaceSession): MutableSharedFlow<Event> = session.errorSink
	}
}
