/*
 * Drives a session controller in two suspending steps. First it waits for the controller's
 * session. Then it runs the poll loop inside coroutineScope, so the loop's child coroutines finish
 * or fail together. poll passes its continuation to dispatch, which starts each step with a
 * RestartContinuation as that step's continuation. When a step suspends, that continuation
 * re-enters dispatch later to move on to the next step.
 */
package com.jallelor.sdk.polling

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.coroutineScope

/**
 * Polls a session controller: awaits its session once, then at each check interval until the
 * polling coroutine is cancelled. [dispatch] is its own state machine: [RestartContinuation] keeps
 * its place and the params across each suspension and re-enters it.
 */
class PollingHost internal constructor(private val controller: SessionController) {

    suspend fun poll(params: ConditionResult) {
        suspendCoroutineUninterceptedOrReturn<Any?> { dispatch(params, it) }
    }

    fun dispatch(params: ConditionResult?, continuation: Continuation<Any?>): Any? {
        val state = if (continuation is RestartContinuation && continuation.label and Int.MIN_VALUE != 0)
            continuation.apply { label -= Int.MIN_VALUE } else RestartContinuation(this, continuation)
        // On re-entry the stored result is checked first, so a failure from the previous step is
        // rethrown here before the next step starts.
        if (state.label != 0) (state.result as Result<*>).getOrThrow()
        if (state.label == 0) {
            // The params are kept in the continuation, so the loop step reads the value given to
            // poll no matter what a re-entry passes in.
            state.params = params
            state.label = 1
            if (suspend { SessionAwaiter(controller).run() }.startCoroutineUninterceptedOrReturn(state) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        if (state.label == 1) {
            state.label = 2
            val loop: suspend () -> Unit = { coroutineScope { pollLoop(state.params as ConditionResult, controller) } }
            if (loop.startCoroutineUninterceptedOrReturn(state) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        }
        return Unit
    }
}
