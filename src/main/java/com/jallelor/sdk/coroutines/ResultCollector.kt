/*
 * Collects nullable state values from a flow and ignores nulls. Each non-null value is passed to
 * DebugLog.d with the scope, posted to the host as a received-sample event, then converted and
 * delivered through onResult on the main dispatcher.
 */
package com.jallelor.sdk.coroutines

import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.StateHolder
import com.jallelor.sdk.state.toResult
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ResultCollector(private val scope: CoroutineScope, private val controller: FlowHost) : FlowCollector<StateHolder.State?> {

    override suspend fun emit(value: StateHolder.State?) {
        if (value != null) {
            DebugLog.d(scope)
            controller.postEvent(Events.Sample.Received)
            // emit suspends until onResult returns on Main, so the flow waits for each delivery
            // before emitting the next value.
            withContext(Dispatchers.Main) {
                controller.onResult(toResult(value))
            }
        }
    }

}
