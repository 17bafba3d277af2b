/*
 * Each collectFlag call sends the fixed enabled flag as a BooleanSignal to the owner's error sink.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.events.Event

internal class BooleanStateCollector(
    private val owner: FaceSession,
    private val enabled: Boolean,
) {

    suspend fun collectFlag() {
        FaceSession.getErrorSink(owner).emit(Event.BooleanSignal(enabled))
    }
}
