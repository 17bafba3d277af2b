/*
 * Wraps the owner's finish call in a two-argument suspend lambda over a CoroutineScope. invoke
 * builds a fresh instance through create, bound to the caller's continuation, and runs it at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.preview

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that finishes the owner.
 */
internal class FinishAction(
    private val owner: Animator,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {
        owner.finish()
        // Never returns COROUTINE_SUSPENDED, so callers get Unit synchronously, and the incoming
        // result is ignored.
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return FinishAction(owner, completion as Continuation<Any?>?)
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as FinishAction).invokeSuspend(Result.success(Unit))
    }

}
