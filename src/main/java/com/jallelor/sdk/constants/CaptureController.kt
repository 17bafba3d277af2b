/*
 * Wires one capture to coroutines in its own scope: one job starts the status sink, another
 * collects stages, and OwnerLambda brings each result back into results.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.actions.ActionHandler
import com.jallelor.sdk.polling.Session
import com.jallelor.sdk.session.SessionConfig
import com.jallelor.sdk.state.stateholder.Stage
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Runs a capture [session]: starts the status sink with the session's conditions when its
 * permissions are granted, hands it the frames as events, keeps its latest result in [results], and
 * acts on each stage: work started stops after three seconds, a stop or cancel stops it at once.
 */
internal class CaptureController(
    val session: SessionConfig,
    val statusSink: ActionHandler,
    val frameFlow: Flow<Session.Event>,
    stages: Flow<Stage>,
    context: CoroutineContext = Dispatchers.Default,
) : BaseCoroutineScope(context) {
    /**
     * Null until the first result; as a StateFlow it keeps only the latest value and skips a
     * result equal to the current one.
     */
    val results = MutableStateFlow<Session.Result?>(null)

    // Started here, so the status sink is started before any stage is acted on.
    private val work: Job = launch(start = CoroutineStart.UNDISPATCHED) { FlowCollectLambda(session, this@CaptureController)(this) }

    init {
        // A default launch, so stage collection starts only after the undispatched work has
        // reached its first suspension.
        launch { stages.collect(StageCollector(this@CaptureController, this)) }
    }

    fun stopWork() {
        // cancel does not wait for the work to end; onStop follows at once.
        work.cancel()
        statusSink.onStop()
    }
}
