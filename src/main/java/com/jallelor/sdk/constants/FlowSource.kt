/*
 * Starts a coroutine in a caller-supplied scope that collects a flow, forwarding each value to a
 * wrapped collector.
 */
package com.jallelor.sdk.constants

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class FlowSource(
    private val flow: Flow<Any?>,
    private val collector: FlowCollector<Any?>
)
{
    /**
     * Returns immediately; collection continues until the flow completes or the scope is
     * cancelled.
     */
    private fun launchCollection(scope: CoroutineScope) {
        scope.launch {
            // Each collection gets a fresh collector bound to this instance.
            flow.collect(FlowCollector { value -> collector.emit(value) })
        }
    }
}
