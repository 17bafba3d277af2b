/*
 * Holds a shared flow of requirement sets with a 16-slot extra buffer. It also provides
 * collector(), which exposes any MutableSharedFlow as a plain FlowCollector for code that only
 * emits.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.state.RequirementSet
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/** Holds the flow of requests for the capture flow's host; the host collects [mutableFlow]. */
class FlowController {
    val mutableFlow = MutableSharedFlow<RequirementSet>(extraBufferCapacity = 16)
}

/** The emitting side of [this]: what is emitted reaches its collectors. */
internal fun <T> MutableSharedFlow<T>.collector(): FlowCollector<T> = this
