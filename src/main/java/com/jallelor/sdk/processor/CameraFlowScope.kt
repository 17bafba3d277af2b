package com.jallelor.sdk.processor

import android.util.Size
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.constants.CameraConfig.CameraSettings2
import com.jallelor.sdk.helpers.CameraHelper
import com.jallelor.sdk.messaging.Events
import com.jallelor.sdk.messaging.RequirementSet
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlin.collections.ArraysKt
import kotlinx.coroutines.f0_2
import kotlinx.coroutines.flow.e0_2
import kotlinx.coroutines.flow.q_2
import kotlinx.coroutines.flow.r_2

/**
 * Camera processor base class.
 *
 * @constructor Creates instance of [CameraFlowScope]
 * @param config Provides a [CameraSettings2] for this session.
 * @param sink Provides an [CameraHelper] for this session.
 * @param context Provides a [f0_2] for this session.
 */
abstract class CameraFlowScope(
    open val config: CameraSettings2,
    open val startFlow: q_2,
    open val stopFlow: q_2,
    open val sink: CameraHelper,
    open val frameFlowA: r_2,
    open val frameFlowB: r_2,
    open val frameFlowC: r_2,
    open val frameFlowD: r_2,
    open val previewSizes: e0_2<Size>,
    open val cameraEvents: e0_2<CameraSource>,
    open val readFlow: q_2,
    open val emitFlow: q_2,
    open val messageStates: e0_2<String>,
    context: f0_2,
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
        readFlow.b(RequirementSet.EventBatch(ArraysKt.z0(status)))
    }

    companion object {

        /**
         * JvmStatic lets Java callers use CameraFlowScope.makePair without going through
         * Companion. The second value may be null.
         */
        @JvmStatic
        fun makePair(f: Int, s: Int?): Pair<Int, Int?> = Pair(f, s)
    }
}
