/*
 * Carries the polling limits as plain values; checkPermissionsIsGranted simply returns the flag,
 * which defaults to true when the caller passes nothing.
 */
package com.jallelor.sdk.polling

/**
 * The conditions a polling session runs under: how often the poll checks the session, how many
 * polls may fail before results stop, the longest the session may run (seconds), and whether the
 * permissions it needs were granted.
 */
data class ConditionResult(
    val cancelCheckIntervalMillis: Int,
    val maxFailures: Int,
    val maxDuration: Int,
    val permissionsGranted: Boolean = true,
) {
    fun checkPermissionsIsGranted(): Boolean = permissionsGranted
}
