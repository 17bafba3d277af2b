/*
 * Collects the flow created for the owner into a collector bound to the caller's scope.
 */
package com.jallelor.sdk.coroutines

import kotlinx.coroutines.CoroutineScope

internal class FlowCollectTask(private val owner: FlowProvider) {
	suspend operator fun invoke(scope: CoroutineScope) {
		FlowProvider.createFlow(owner).collect(ScopedCollector(scope, owner))
	}
}
