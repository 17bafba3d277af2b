// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.jallelor.sdk.polling

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for a suspending call on PollingHost; when resumed it stores the result,
 * marks itself and re-enters host.dispatch() with itself as the continuation.
 */
class RestartContinuation(private val host: PollingHost, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    var label: Int = 0

    var params:Any? = null
    var arg1:Any? = null
    var arg2:Any? = null
    var result:Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the whole Result, failure included, without unwrapping it.
        this.result = result
        // Sets the sign bit as a marker; the lower 31 bits of label stay unchanged.
        label = label or Int.MIN_VALUE
        return host.dispatch(null, this)
    }
}
