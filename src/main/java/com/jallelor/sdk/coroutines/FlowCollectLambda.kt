package com.jallelor.sdk.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.d_2

internal class FlowCollectLambda(private val owner: FlowHost) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // flow operator from the coroutines library, applied with a singleton lambda
        d_2.j(owner.createSampleFlow(), FlowCollectLambdaPredicate.INSTANCE)
            .collect(ResultCollector(scope, owner))
    }

}
