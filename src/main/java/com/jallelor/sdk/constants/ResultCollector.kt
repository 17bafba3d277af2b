/*
 * FlowCollector that relays each emitted SdkResult to the collector SdkController.resultCollector
 * returns for its owner, suspending until that emit returns.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.results.SdkResult
import kotlinx.coroutines.flow.FlowCollector

class ResultCollector(private val owner: SdkController) : FlowCollector<@JvmSuppressWildcards SdkResult> {
    override suspend fun emit(value: @JvmSuppressWildcards SdkResult) {
        SdkController.resultCollector(owner).emit(value)
    }
}
