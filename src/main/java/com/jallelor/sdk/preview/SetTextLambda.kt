/*
 * Runs a one-step suspend block that writes a fixed string into the host's text view. invoke makes
 * a fresh instance through create and runs its invokeSuspend directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.preview

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine that shows [text] in the host's text view.
 */
internal class SetTextLambda(
    private val host: Preview,
    private val text: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        (create(scope, continuation) as SetTextLambda).invokeSuspend(Result.success(Unit))

    private fun createInstance(continuation: Continuation<Unit>): SetTextLambda =
        SetTextLambda(host, text, continuation as Continuation<Any?>)

    /**
     * The value argument, the scope, is dropped because the body never uses it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        createInstance(completion as Continuation<Unit>)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure result is rethrown here, so the text is set only on success.
        result.getOrThrow()
        Preview.textView(host).text = this.text
        // There is no suspension point, so the block always finishes at once with Unit.
        return Unit
    }
}
