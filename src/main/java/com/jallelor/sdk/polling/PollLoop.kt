package com.jallelor.sdk.polling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Waits the configured interval and then awaits the session, until the scope is no longer active.
internal suspend fun CoroutineScope.pollLoop(conditionResult: ConditionResult, sessionController: SessionController) {
    while (isActive) {
        delay(conditionResult.cancelCheckIntervalMillis.toLong())
        // Re-checked after the delay so an inactive scope never starts another awaitSession call.
        if (!isActive) break
        sessionController.awaitSession()
    }
}
