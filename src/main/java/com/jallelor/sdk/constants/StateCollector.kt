/*
 * StateCollector pushes a ResetSignal into the session's error sink, while StageCollector looks up
 * each emitted Stage's ordinal in a mapping table and either starts a delayed break or stops the
 * host's work.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.events.Event
import com.jallelor.sdk.state.stateholder.Stage
import com.jallelor.sdk.validation.Validator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class StateCollector(private val owner: FaceSession) {

    suspend fun collectFlow() {
        FaceSession.getErrorSink(owner).emit(Event.ResetSignal)
    }
}

internal class StageCollector(private val host: CaptureController, private val scope: CoroutineScope) : FlowCollector<Stage> {
    override suspend fun emit(value: Stage) {
        // Ordinals that map to anything other than 1, 2 or 3 fall through and are ignored.
        when (StateMapping.switchMap[value.ordinal]) {
            1 -> if (Validator.canStart(host.session)) {
                // The break is launched in the given scope rather than awaited, so emit returns
                // without waiting for the delay.
                scope.launch { breakAfterDelay(host) }
            }
            2, 3 -> host.stopWork()
        }
    }

}
