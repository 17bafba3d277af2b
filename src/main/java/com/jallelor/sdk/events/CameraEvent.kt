package com.jallelor.sdk.events

/** What the camera reports to the capture flow. */
sealed class CameraEvent {
    /** The camera failed; [iterator] gives the failure. */
    data class Failure(private val error: Throwable) : CameraEvent() {
        fun iterator(): Throwable = error
    }
}
