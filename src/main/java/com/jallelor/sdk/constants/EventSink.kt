/*
 * Every emitted Event, error or not, is passed on to the sink that FaceSession.getErrorSink
 * returns for the owner.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.events.Event
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each event to the owner's sink. */
internal class EventSink(private val owner: FaceSession) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        FaceSession.getErrorSink(owner).emit(value)
    }
}
