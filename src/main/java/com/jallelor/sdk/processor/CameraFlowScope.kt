package com.jallelor.sdk.processor

import android.util.Size
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.constants.CameraConfig.ProcessorSettings
import com.jallelor.sdk.helpers.CameraHelper
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.events.Event
import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.RequirementSet
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Camera processor base class.
 *
 * @constructor Creates instance of [CameraFlowScope]
 * @param config Provides a [ProcessorSettings] for this session.
 * @param sink Provides an [CameraHelper] for this session.
 * @param context Provides a [CoroutineDispatcher] for this session.
 */
abstract class CameraFlowScope(
    open val config: ProcessorSettings,
    open val startFlow: MutableSharedFlow<Unit>,
    open val stopFlow: MutableSharedFlow<Unit>,
    open val sink: CameraHelper,
    open val frameFlowA: MutableStateFlow<Any?>,
    open val frameFlowB: MutableStateFlow<Any?>,
    open val frameFlowC: MutableStateFlow<Any?>,
    open val orientationFlow: MutableStateFlow<Orientation>,
    open val previewSizes: SharedFlow<Size>,
    open val cameraEvents: SharedFlow<CameraSource>,
    open val readFlow: MutableSharedFlow<RequirementSet>,
    open val emitFlow: MutableSharedFlow<Event>,
    open val messageStates: SharedFlow<String>,
    context: CoroutineDispatcher,
) : BaseCoroutineScope(context) {
    /**
     * Defaults to true; subclasses may override it.
     */
    open val active: Boolean = true
    /**
     * Starts false and has a public setter, so any caller can change it.
     */
    var ready: Boolean = false

    // Lifecycle hooks, empty by default.
    open fun finish() {}

    open fun warmUp() {}

    open fun onActivityStop() {}

    open fun onActivityResume() {}

    // Wraps the given events and pushes them to the read flow.
    fun submitPackages(vararg status: Events) {
        // Calling this with no events still pushes an EventBatch, just an empty one. The varargs
        // array is converted before it is wrapped.
        readFlow.tryEmit(RequirementSet.EventBatch(status.toList()))
    }

    companion object {

        /**
         * JvmStatic lets Java callers use CameraFlowScope.makePair without going through
         * Companion. The second value may be null.
         */
        @JvmStatic
        fun makePair(first: Int, second: Int?): Pair<Int, Int?> = Pair(first, second)
    }
}
