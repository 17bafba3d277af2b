/*
 * Subclasses launch coroutines in this scope and call stop once to end them all. They override the
 * two open hooks to change failure logging or add cleanup.
 */
package com.jallelor.sdk.utils

import com.jallelor.sdk.logging.IPLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * A component's own coroutine scope: its [context] plus a [Job] and an exception handler that hands
 * each uncaught failure to [handleCoroutineException]. [stop] cancels the scope, then calls [doStop].
 */
abstract class BaseCoroutineScope(context: CoroutineContext) : CoroutineScope {
    /**
     * A plain Job, not a supervisor, so one child that fails cancels this job and every other
     * child.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext =
        context + job + CoroutineExceptionHandler { ctx, throwable -> handleCoroutineException(ctx, throwable) }

    open fun handleCoroutineException(context: CoroutineContext, throwable: Throwable) {
        IPLog.e(DebugLog.tag(this), "Coroutine failed: $throwable")
    }

    fun stop() {
        // Cancelling does not wait for children, so doStop may run while they unwind; coroutines
        // launched after this start already cancelled.
        job.cancel()
        doStop()
    }

    open fun doStop() {}
}
