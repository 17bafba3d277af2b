/*
 * Forwards each non-null Int that a flow emits to the native dispatcher that SdkController looks
 * up for its owner.
 */
package com.jallelor.sdk.constants

import kotlinx.coroutines.flow.FlowCollector

class IntCollector(private val owner: SdkController) : FlowCollector<@JvmSuppressWildcards Int?> {
    override suspend fun emit(value: @JvmSuppressWildcards Int?) {
        // Null values are skipped without dispatching.
        value ?: return
        SdkController.nativeDispatcher(owner).dispatch(value)
    }

}
