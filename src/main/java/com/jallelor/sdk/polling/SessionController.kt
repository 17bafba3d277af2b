package com.jallelor.sdk.polling

import com.jallelor.sdk.actions.ActionHandler
import com.jallelor.sdk.actions.Transport
import com.jallelor.sdk.repository.DefaultSessionRepository
import com.jallelor.sdk.repository.SessionRepository
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.logTag
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.f0_2
import kotlinx.coroutines.flow.r_2
import kotlinx.coroutines.flow.v_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.y0_2

internal class SessionController(
    @JvmField var transport: Transport,
    private val eventFlow: v_2,
    private val timer: r_2,
    private val repository: SessionRepository = DefaultSessionRepository(),
    context: f0_2 = y0_2.a(),
) : BaseCoroutineScope(context), ActionHandler {

    private var currentSession: Session? = null
    private val mutex = Mutex()

    private var delayPolicy: DelayPolicy? = null
    private var callback: ((Session.Result) -> Unit)? = null

    private var heartbeatJob: Job? = null
    private var monitorJob: Job? = null

    override fun onEvent(event: Session.Event) {
        launch {
            // Events go to whichever session is current once the mutex is held, and are dropped if
            // none exists yet.
            mutex.withLock { currentSession?.onEvent(event) }
        }
    }

    override fun start(params: ConditionResult, callback: (Session.Result) -> Unit) {
        val tag = logTag()
        val message = "startParams: $params"
        delayPolicy = DelayPolicy(params.maxFailures)
        this.callback = callback
        currentSession = repository.createSession(params)
        timer.b(params.maxDuration * 1000L)
        heartbeatJob = launch {
            // Every emission delivers a result again; the collector runs until onPause cancels it.
            eventFlow.collect { finishSession() }
        }
        monitorJob = launch {
            // maxDuration is read as seconds and turned into milliseconds, so 30 gives a 30000 ms
            // wait before the result is forced out.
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
        // Jobs and transport are stopped first, so the final result comes from this call alone.
        onPause()
        launch { finishSession() }
    }

    // Delivers the current session's result while holding the mutex.
    private suspend fun finishSession(): Unit? = mutex.withLock {
        currentSession?.let { deliverResult(it.result()) }
    }

    private fun deliverResult(
        result: Session.Result,
    ) {
        // Before start sets a policy, results are discarded.
        val policy = delayPolicy ?: return
        // Results are dropped once the policy is exhausted.
        if (!policy.isExhausted()) {
            callback?.invoke(result)
            policy.reset()
        }
    }
}
