/*
 * A sealed set of streamer events, so a when over them can be exhaustive. The singletons mark
 * lifecycle points, and each data case carries one value behind a getter while keeping the
 * property itself private.
 */
package com.jallelor.sdk.events

/** What the frame streamer reports to the capture flow. */
sealed class StreamerEvent {
    data object Started : StreamerEvent()
    data object Stopped : StreamerEvent()
    data object Closed : StreamerEvent()
    data object Timeout : StreamerEvent()

    data class Progress(private val value: Int) : StreamerEvent() {
        fun getProgress() = value
    }

    data class Paused(private val value: Int) : StreamerEvent() {
        fun getFrames() = value
    }

    data class Step(private val value: String) : StreamerEvent() {
        fun getStep() = value
    }

    data class Failure(private val value: Throwable) : StreamerEvent() {
        fun getError() = value
    }
}
