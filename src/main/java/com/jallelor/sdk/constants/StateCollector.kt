package com.jallelor.sdk.constants

import com.jallelor.sdk.events.Event

internal class StateCollector(private val owner: FaceSession) {

    suspend fun collectFlow() {
        // Sends a reset signal through the owner's error sink, suspending until emit returns.
        FaceSession.getErrorSink(owner).emit(Event.ResetSignal)
    }
}
