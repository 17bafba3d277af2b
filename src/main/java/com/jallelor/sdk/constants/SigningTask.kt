/*
 * Signs a byte array on the dispatcher and returns the signature, then starts a separate coroutine
 * in the given scope for the session work without waiting for it. run passes its own continuation
 * to runCoroutine. runCoroutine either starts the signing coroutine with a StateMachine as its
 * continuation and returns COROUTINE_SUSPENDED when that suspends, or carries on from the result
 * stored in that StateMachine when it re-enters.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.polling.Session
import com.jallelor.sdk.signer.Signer
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Signs [data] with [signer] on [dispatcher], then finishes [session] (when there is one) in
 * [scope] and returns the signature. [runCoroutine] is its own state machine: [StateMachine] keeps
 * its place across the suspension and re-enters it.
 */
internal class SigningTask(
    private val signer: Signer,
    private val data: ByteArray,
    private val session: Session?,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * runCoroutine either returns the signature at once or returns COROUTINE_SUSPENDED, in which
     * case the caller is resumed later with the value from the re-entry; either way the value is
     * cast to ByteArray.
     */
    suspend fun run(): ByteArray = suspendCoroutineUninterceptedOrReturn<Any?> { runCoroutine(it) } as ByteArray

    private fun runCoroutine(continuation: Continuation<Any?>): Any? {
        // A StateMachine whose label has the sign bit set is treated as a re-entry, and clearing
        // the bit restores its place; any other continuation belongs to the caller, so a fresh
        // StateMachine wraps it.
        val state = if (continuation is StateMachine && continuation.label and Int.MIN_VALUE != 0)
            continuation.apply { label -= Int.MIN_VALUE } else StateMachine(this, continuation)
        if (state.label == 0) {
            // Label 1 is set before signing starts, so a resume after suspension skips this block
            // and goes straight to the stored result.
            state.label = 1
            val sign: suspend () -> ByteArray = { withContext(dispatcher) { signer.sign(data) } }
            val signature = sign.startCoroutineUninterceptedOrReturn(state)
            if (signature === COROUTINE_SUSPENDED) return signature
            state.result = Result.success(signature)
        }
        // On the resumed path this is whatever StateMachine stored; getOrThrow rethrows a signing
        // failure here, before anything is launched.
        val signature = (state.result as Result<*>).getOrThrow()
        @Suppress("UNCHECKED_CAST")
        scope.launch(block = CoroutineLambda(this, null) as suspend CoroutineScope.() -> Unit)
        return signature
    }

    companion object {
        fun session(task: SigningTask): Session? = task.session

        /**
         * Exposes the private runCoroutine to callers outside the class.
         */
        fun runCoroutine(task: SigningTask, continuation: Continuation<Any?>): Any? = task.runCoroutine(continuation)
    }
}
