/*
 * Forwards each streamer event to the Flow2 state machine by turning it into the matching Flow2
 * event and reading any payload through the streamer event's getters. Events without a branch are
 * dropped, so a new streamer event type has no effect until it gets a branch here.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.events.StreamerEvent
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class StreamerCollector(private val scope: CoroutineScope, private val flow: Flow2) :
    FlowCollector<StreamerEvent> {
    override suspend fun emit(value: StreamerEvent) {
        DebugLog.tagOf(scope)
        // Stopped maps to Cancel rather than to a stop event. Timeout carries no exception of its
        // own, so it becomes Failed with a NetworkException built from flow's socketState as it is
        // when the timeout arrives.
        when (value) {
            is StreamerEvent.Started -> flow.stateMachine.transition(Flow2.Event.Started)
            is StreamerEvent.Stopped -> flow.stateMachine.transition(Flow2.Event.Cancel())
            is StreamerEvent.Progress -> flow.stateMachine.transition(
                Flow2.Event.Tick(value.getProgress())
            )

            is StreamerEvent.Paused -> flow.stateMachine.transition(
                Flow2.Event.Paused(
                    value.getFrames()
                )
            )

            is StreamerEvent.Closed -> flow.stateMachine.transition(Flow2.Event.Closed)
            is StreamerEvent.Step -> flow.stateMachine.transition(Flow2.Event.StepInput(value.getStep()))
            is StreamerEvent.Failure -> flow.stateMachine.transition(
                Flow2.Event.Failed(value.getError())
            )

            is StreamerEvent.Timeout -> flow.stateMachine.transition(
                Flow2.Event.Failed(
                    NetworkException(
                        flow.socketState, "Claim timeout, socket disconnected"
                    )
                )
            )

            else -> {}
        }
    }
}
