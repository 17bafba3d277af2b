/*
 * Filters sampled states and keeps only the non-null ones; it holds no state, so the single shared
 * INSTANCE serves every caller.
 */
package com.jallelor.sdk.coroutines

import com.jallelor.sdk.state.StateHolder

/** Lets a sampled state through when there is one. */
internal class FlowCollectLambdaPredicate private constructor() : suspend (StateHolder.State?) -> Boolean {
    override suspend fun invoke(state: StateHolder.State?): Boolean = state != null

    companion object {
        val INSTANCE = FlowCollectLambdaPredicate()
    }
}
