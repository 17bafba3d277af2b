/*
 * Forwards each collected state to a FlowHost on the main dispatcher: Completed sets a flag,
 * Failed stops the host, Loading sends a tick sample and Progress sends a level sample.
 */
package com.jallelor.sdk.coroutines

import com.jallelor.sdk.coroutines.FlowHost.Flag
import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.StateHolder
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class StateFlowCollector(private val scope: CoroutineScope, private val output: FlowHost):
    FlowCollector<StateHolder.State> {
    override suspend fun emit(value: StateHolder.State) {
        emitState(value)
    }

    private suspend fun emitState(state: StateHolder.State) {
        DebugLog.describe(scope)
        // Each host call runs inside this block, so emit resumes only after that call returns. A
        // Progress with a null value, and any other state, make no call.
        withContext(Dispatchers.Main) {
            when (state) {
                is StateHolder.State.Completed -> output.setFlag(Flag.GPA_SUPPLEMENTARY_FRAME)
                is StateHolder.State.Failed -> output.stop()
                is StateHolder.State.Loading -> output.onSample(Events.Sample.Tick)
                is StateHolder.State.Progress -> state.value?.let { output.onSample(Events.Sample.Level(it.toFloat())) }
                else -> Unit
            }
        }
    }
}
