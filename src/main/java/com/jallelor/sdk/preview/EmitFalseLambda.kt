package com.jallelor.sdk.preview

internal class EmitFalseLambda(
    private val flow: Animator
) {
    /**
     * Suspending, so it can only be called from a coroutine.
     */
    suspend fun emitFalse() {
        // Always sends false; there is no path that sends true.
        flow.collector.emit(false)
    }
}
