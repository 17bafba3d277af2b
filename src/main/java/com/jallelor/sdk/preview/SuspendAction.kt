/*
 * Runs the owner's animate in the CoroutineScope given to invoke, as a suspend lambda that may
 * pause mid-animation. create builds a fresh instance holding that scope, and invokeSuspend steps
 * a label state machine: the first pass starts the animation, and a later resume only completes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.preview

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that runs the owner's animation in the scope it was created with.
 */
internal class SuspendAction(
    private val owner: Animator,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Set only by create, before invokeSuspend reads it.
     */
    private lateinit var scope: CoroutineScope
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                // Advanced first so that a resume after suspension lands in branch 1 rather than
                // restarting the animation.
                label = 1
                if (suspend { owner.animate(scope) }.startCoroutineUninterceptedOrReturn(this) == COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> {
                // resumed after the animation suspended
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val action = SuspendAction(owner, completion as Continuation<Any?>?)
        // invokeSuspend takes no scope argument, so the scope is kept on the instance.
        action.scope = value as CoroutineScope
        return action
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as SuspendAction).invokeSuspend(Result.success(Unit))
    }
}
