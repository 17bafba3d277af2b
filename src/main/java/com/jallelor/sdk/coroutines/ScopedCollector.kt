/*
 * Forwards collected values to a FlowProvider and checks the scope for each one, so a value that
 * arrives after cancellation is dropped instead of passed on.
 */
package com.jallelor.sdk.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/** Hands each value to [owner] while [scope] is active. */
internal class ScopedCollector(private val scope: CoroutineScope, private val owner: FlowProvider) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (scope.isActive) owner.onValue(value)
    }
}
