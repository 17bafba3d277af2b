package com.jallelor.sdk.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter

internal class FlowCollectLambda(private val owner: FlowHost) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // flow operator from the coroutines library, applied with a singleton lambda
        owner.createSampleFlow().filter(FlowCollectLambdaPredicate.INSTANCE)
            .collect(ResultCollector(scope, owner))
    }

}
