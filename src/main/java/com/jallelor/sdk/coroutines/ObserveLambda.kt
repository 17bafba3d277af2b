package com.jallelor.sdk.coroutines

import kotlinx.coroutines.CoroutineScope

internal class ObserveLambda(private val owner: FlowHost) {

    // the scope is part of the coroutine block's signature but is not used here
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the observed flow completes, publishing each snapshot through
        // FlowEmitCollector.
        owner.createObservedFlow().collect(FlowEmitCollector(owner))
    }

}
