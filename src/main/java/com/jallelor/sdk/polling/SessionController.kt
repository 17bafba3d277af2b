/*
 * Runs one polled session inside its own coroutine scope. start builds the session and policy,
 * publishes the duration and launches two jobs: one delivers a result on every eventFlow emission,
 * the other delivers once the duration ends. All session access goes through one mutex. onPause
 * cancels both jobs and stops the transport, and onStop also does a final delivery.
 */
package com.jallelor.sdk.polling

import com.jallelor.sdk.actions.ActionHandler
import com.jallelor.sdk.actions.Transport
import com.jallelor.sdk.repository.DefaultSessionRepository
import com.jallelor.sdk.repository.SessionRepository
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionController(
    @JvmField var transport: Transport,
    private val eventFlow: SharedFlow<*>,
    private val timer: MutableStateFlow<Long>,
    private val repository: SessionRepository = DefaultSessionRepository(),
    context: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(context), ActionHandler {

    private var currentSession: Session? = null
    private val mutex = Mutex()

    private var delayPolicy: DelayPolicy? = null
    private var polledResult: Session.Result? = null
    private var callback: ((Session.Result) -> Unit)? = null

    private var heartbeatJob: Job? = null
    private var monitorJob: Job? = null

    override fun onEvent(event: Session.Event) {
        // Forwarded in a new coroutine so the caller never suspends; events are dropped while no
        // session exists.
        launch {
            mutex.withLock { currentSession?.onEvent(event) }
        }
    }

    override fun start(params: ConditionResult, callback: (Session.Result) -> Unit) {
        delayPolicy = DelayPolicy(params.maxFailures)
        this.callback = callback
        currentSession = repository.createSession(params)
        // The timer gets milliseconds, e.g. maxDuration 30 becomes 30000; tryEmit on a
        // MutableStateFlow always succeeds.
        timer.tryEmit(params.maxDuration * 1000L)
        heartbeatJob = launch {
            // Each emission delivers a result, so the callback can fire many times before the
            // monitor ends.
            eventFlow.collect { finishSession() }
        }
        monitorJob = launch {
            // Same millisecond span as the timer emission, so both describe one deadline.
            delay(params.maxDuration * 1000L)
            finishSession()
        }
    }

    override fun onPause() {
        heartbeatJob?.cancel()
        monitorJob?.cancel()
        transport.stop()
    }

    override fun onStop() {
        onPause()
        // Jobs are cancelled first, so the final delivery here runs in a fresh coroutine.
        launch { finishSession() }
    }

    // One poll of the current session: a result unchanged since the last poll counts as a failure of
    // the delay policy.
    internal suspend fun awaitSession() = mutex.withLock {
        val result = currentSession?.result() ?: return@withLock
        if (result == polledResult) delayPolicy?.recordFailure()
        polledResult = result
    }

    // Delivers the current session's result while holding the mutex.
    private suspend fun finishSession(): Unit? = mutex.withLock {
        currentSession?.let { deliverResult(it.result()) }
    }

    private fun deliverResult(
        result: Session.Result,
    ) {
        // Before start, delayPolicy is null, so nothing is delivered.
        val policy = delayPolicy ?: return
        // Results are dropped once the policy is exhausted.
        if (!policy.isExhausted()) {
            callback?.invoke(result)
            policy.reset()
        }
    }
}
