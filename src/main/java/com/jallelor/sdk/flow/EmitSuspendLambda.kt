package com.jallelor.sdk.flow

import com.jallelor.sdk.state.RequirementSet

/** Coroutine body that pushes the trigger event into the owner's flow. */
internal class EmitSuspendLambda(
    private val owner: FlowController,
) {

    /**
     * Callable only from a coroutine or another suspend function.
     */
    suspend fun emitTrigger() {
        // Always emits the fixed Trigger value and takes no input from the caller.
        owner.mutableFlow.collector().emit(RequirementSet.Trigger)
    }

}
