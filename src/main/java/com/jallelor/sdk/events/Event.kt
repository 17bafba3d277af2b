package com.jallelor.sdk.events

/** An event the capture's parts send each other: signals, a failure, readings and flow events. */
abstract class Event {
    object Signal : Event()

    object ResetSignal : Event()

    data class BooleanSignal(val value: Boolean) : Event()

    data class Failure(val exception: Throwable) : Event()
}
