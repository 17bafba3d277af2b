/*
 * CaptureController drives this: FrameCollector calls onEvent, OwnerLambda serves as the start
 * callback, and stopWork calls onStop.
 */
package com.jallelor.sdk.actions

import com.jallelor.sdk.polling.ConditionResult
import com.jallelor.sdk.polling.Session

/** Runs a session: started with its conditions and a result callback, fed events, paused, stopped. */
interface ActionHandler {
    fun onEvent(event: Session.Event)

    fun start(params: ConditionResult, callback: (Session.Result) -> Unit)

    fun onPause()

    fun onStop()
}
