/*
 * Base class for events passed between the capture's parts, with singleton signals and cases that
 * carry a value; the data classes compare by value.
 */
package com.jallelor.sdk.events

/** An event the capture's parts send each other: signals, a failure, readings and flow events. */
abstract class Event {
    data object Signal : Event()

    data object ResetSignal : Event()

    data class BooleanSignal(val value: Boolean) : Event()

    data class Failure(val exception: Throwable) : Event()
}
