package com.jallelor.sdk.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class FlowCollectTask(private val owner: FlowProvider) {
	suspend operator fun invoke(scope: CoroutineScope) {
		val flow: Flow<*> = FlowProvider.createFlow(owner)
		// Suspends until the flow completes, handing each value to ScopedCollector.
		flow.collect(ScopedCollector(scope, owner))
	}
}
