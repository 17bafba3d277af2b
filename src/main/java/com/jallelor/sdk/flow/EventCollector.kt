/*
 * Turns collected view events into state-machine events and sends them through the host's event
 * sender, so the UI stream drives the flow; updates, readiness and closing each map to one event.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.CancelSource
import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.ui.ViewEvent
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class EventCollector(private val scope: CoroutineScope, private val host: Flow) : FlowCollector<ViewEvent> {
    override suspend fun emit(view: ViewEvent) {
        DebugLog.tagOf(scope)
        // A closed view becomes a user-sourced cancel, and any other view event subtype is dropped
        // without sending anything.
        when (view) {
            is ViewEvent.Update -> Flow.eventSender(host).send(Event.ViewUpdate(view.payload))
            is ViewEvent.Ready -> Flow.eventSender(host).send(Event.ViewReady)
            is ViewEvent.Closed -> Flow.eventSender(host).send(Event.Cancel(CancelSource.USER))
            else -> {}
        }
    }
}
