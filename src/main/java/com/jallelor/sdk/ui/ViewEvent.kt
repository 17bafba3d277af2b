/*
 * Sealed, so a when over these three events is exhaustive.
 */
package com.jallelor.sdk.ui

/** What the capture view reports to the capture flow. */
sealed class ViewEvent {
    data class Update(val payload: Any?) : ViewEvent()
    data object Ready : ViewEvent()
    data object Closed : ViewEvent()
}
