/*
 * A hand-written suspend lambda that emits one Event.Signal into the preview's flow scope and
 * swallows any exception raised while doing so. invoke creates a fresh instance bound to the
 * caller's continuation and runs it. invokeSuspend steps through two labels: label 0 starts the
 * emit, and label 1 takes the emit's result after it suspended and resumed. In every case the
 * coroutine completes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.preview

import com.jallelor.sdk.events.Event
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine that emits [Event.Signal] into the host's flow; any exception raised on the way is ignored.
 */
internal class EmitSignalLambda(
    private val host: Preview,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * A fresh copy per call keeps label at 0, so each run starts from the beginning.
     */
    override fun invoke(
        scope: CoroutineScope,
        continuation: Continuation<Unit>
    ): Any? = (create(scope, continuation) as EmitSignalLambda).invokeSuspend(Result.success(Unit))

    /**
     * Takes the completion that invoke passes through create, so the new instance reports to the
     * caller's continuation.
     */
    private fun createInstance(continuation: Continuation<Unit>): EmitSignalLambda =
        EmitSignalLambda(host, continuation as Continuation<Any?>)


    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        createInstance(completion as Continuation<Unit>)

    /**
     * Tracks this coroutine's step; only emitSignal sets it, and only invokeSuspend reads it.
     */
    private var label: Int = 0

    /**
     * Label 0 is the first run and label 1 the resume after emit suspended. Emit failures end
     * quietly with Unit in both branches.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // A failed start result is rethrown here; this call sits outside the try, so that
                // failure is not swallowed.
                result.getOrThrow()
                try {
                    // COROUTINE_SUSPENDED goes straight back to the caller, and the later resume
                    // runs invokeSuspend again with label 1.
                    if (emitSignal() === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                } catch (e: Exception) {
                }
            }
            1 -> try {
                result.getOrThrow()
            } catch (e: Exception) {
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    private fun emitSignal(): Any? {
        // A missing flow scope throws here, and the catch around emitSignal drops it, so nothing
        // is emitted.
        val flowScope = Preview.flowScope(host) ?: throw NullPointerException()
        val emitFlow = flowScope.emitFlow
        // Set before the emit starts so that a later resume lands in branch 1.
        label = 1
        // Resumes this coroutine with label 1 once the emit completes after suspending
        return suspend { emitFlow.emit(Event.Signal) }.startCoroutineUninterceptedOrReturn(this)
    }
}
