/*
 * Adapts the frame flow to ActionHandler.onEvent for one CaptureController.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.polling.Session
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/** Hands each frame to the owner's status sink as a session event while [scope]'s work runs. */
internal class FrameCollector(private val owner: CaptureController, private val scope: CoroutineScope) : FlowCollector<Session.Event> {
    override suspend fun emit(value: Session.Event) {
        // Once scope is cancelled, later frames are dropped silently instead of reaching the sink.
        if (scope.isActive) owner.statusSink.onEvent(value)
    }
}
