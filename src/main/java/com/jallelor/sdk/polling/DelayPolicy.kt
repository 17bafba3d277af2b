/*
 * Counts failures without any upper bound; with maxFailures at 0 or below it reports exhausted
 * from the start.
 */
package com.jallelor.sdk.polling

/** Counts failed polls: exhausted once [maxFailures] have failed since the last reset. */
class DelayPolicy(private val maxFailures: Int) {
    private var failures = 0

    fun isExhausted(): Boolean = failures >= maxFailures

    fun recordFailure() {
        failures++
    }

    fun reset() {
        failures = 0
    }
}
