/*
 * Sealed at both levels, so a when over Sample is exhaustive with its four cases: two bare
 * markers, a level and a reading.
 */
package com.jallelor.sdk.state

/** What a flow host reports: samples of its state and readings of its snapshots. */
sealed class Events {
    sealed class Sample : Events() {
        data object Tick : Sample()

        data class Level(val value: Float) : Sample()

        data object Received : Sample()

        data class Reading(val counter: Int, val ratio: Float, val timestamp: Long) : Sample()
    }
}
