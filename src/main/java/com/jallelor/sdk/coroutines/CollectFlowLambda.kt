/*
 * Collects an owner's flow within a coroutine scope, suspending meanwhile.
 */
package com.jallelor.sdk.coroutines

import kotlinx.coroutines.CoroutineScope

/**
 * The collector receives this scope and the same owner.
 */
internal suspend fun CoroutineScope.collectFlow(owner: FlowHost) = FlowHost.flowOf(owner).collect(StateFlowCollector(this, owner))
