// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.constants

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend lambda with two parameters that finishes the owner's session when its body runs.
 */
internal class CoroutineLambda(
    private val owner: SigningTask,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Runs a fresh copy made by create, which completes into the given continuation, with a
     * successful Unit input; scope is not used.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        (create(scope, continuation) as CoroutineLambda).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CoroutineLambda(owner, completion as Continuation<Any?>)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed resume result is rethrown here, before the session is touched.
        result.getOrThrow()
        // If session returns null, finish is skipped and Unit is still returned.
        SigningTask.session(owner)?.finish()
        return Unit
    }
}
