/*
 * Each call overwrites CaptureController.results, so only the newest result is kept; a result
 * equal to the current one emits nothing new.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.polling.Session

/** The status sink's result callback: keeps each result as the owner's latest. */
internal class OwnerLambda(private val owner: CaptureController) : (Session.Result) -> Unit {
    override fun invoke(result: Session.Result) {
        owner.results.value = result
    }
}
