/*
 * Records a session's events in order and reports a snapshot of them: the event count, the last
 * event or null when there are none, and whether finish has run. finished is volatile, so a finish
 * on one thread is seen by a later result on another.
 */
package com.jallelor.sdk.polling

/** One polling session: it takes events and tells its result so far. */
class Session(val id: String) {
    private val events = mutableListOf<Event>()

    @Volatile
    private var finished = false

    fun onEvent(event: Event) {
        events += event
    }

    fun result(): Result = Result(id, events.size, events.lastOrNull(), finished)

    fun finish() {
        finished = true
    }

    data class Event(val type: String)

    data class Result(val sessionId: String, val eventCount: Int, val lastEvent: Event?, val finished: Boolean)
}
