// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.jallelor.sdk.constants

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation passed to SigningTask.runCoroutine; its public vars l0, l1, e, result and label can
 * be read and written there, and label starts at 0.
 */
internal class StateMachine(
    private val owner: SigningTask,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var l0: Any? = null
    var l1: Any? = null
    var e: Any? = null
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing with Int.MIN_VALUE sets only the sign bit, so label 1 becomes -2147483647, and
        // clearing that bit gives back 1.
        label = label or Int.MIN_VALUE
        return SigningTask.runCoroutine(owner, this)
    }
}
