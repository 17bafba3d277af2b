package com.jallelor.sdk.flow

import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class CameraCollector(private val scope: CoroutineScope, private val flow: Flow2) :
    FlowCollector<CameraEvent> {
    override suspend fun emit(value: CameraEvent) {
        DebugLog.tagOf(scope)
        // Only Failure reaches the state machine, as Failed with its exception;
        // every other camera event is ignored.
        when (value) {
            is CameraEvent.Failure -> flow.stateMachine.transition(
                Flow2.Event.Failed(value.exception)
            )

            else -> {}
        }
    }
}
