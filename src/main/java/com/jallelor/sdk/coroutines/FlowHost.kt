/*
 * Connects three input flows of a capture to three outputs. Each input is collected in its own
 * coroutine, started in init, so collection begins as soon as the host is constructed and runs on
 * the given context. The collectors call the open hooks, which subclasses may override. The
 * default hooks use tryEmit, so when a 64-slot buffer is full the value is dropped rather than the
 * caller waiting. flags only ever grows through setFlag.
 */
package com.jallelor.sdk.coroutines

import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.StateHolder
import com.jallelor.sdk.utils.BaseCoroutineScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Follows a capture's flows from construction until [stop]: each state of [states] becomes a flag,
 * a stop or a sample; each non-null state of [samples] a Received event, then its result; each
 * snapshot a reading. Samples, events and readings go to [events], results to [results], flags to
 * [flags].
 */
open class FlowHost(
    private val states: Flow<StateHolder.State>,
    private val samples: Flow<StateHolder.State?>,
    private val snapshots: Flow<StateHolder.Snapshot>,
    context: CoroutineContext = Dispatchers.Default,
) : BaseCoroutineScope(context) {
    enum class Flag { GPA_SUPPLEMENTARY_FRAME }

    val events = MutableSharedFlow<Events.Sample>(extraBufferCapacity = 64)
    val results = MutableSharedFlow<Result<StateHolder.State>>(extraBufferCapacity = 64)
    /**
     * This is a set held in a StateFlow, so adding a flag that is already present leaves an equal
     * value and emits nothing new.
     */
    val flags = MutableStateFlow(emptySet<Flag>())

    init {
        // The launches happen in init, so a subclass's own fields may not be set yet when the
        // hooks first run.
        launch { collectFlow(this@FlowHost) }
        launch { FlowCollectLambda(this@FlowHost)(this) }
        launch { ObserveLambda(this@FlowHost)(this) }
    }

    fun createSampleFlow(): Flow<StateHolder.State?> = samples

    fun createObservedFlow(): Flow<StateHolder.Snapshot> = snapshots

    open fun setFlag(flag: Flag) = flags.update { it + flag }

    open fun onSample(sample: Events.Sample) {
        events.tryEmit(sample)
    }

    open fun postEvent(event: Events.Sample) {
        events.tryEmit(event)
    }

    open fun publish(reading: Events.Sample.Reading) {
        events.tryEmit(reading)
    }

    open fun onResult(result: Result<StateHolder.State>) {
        results.tryEmit(result)
    }

    companion object {
        /**
         * Exposes the private states flow outside the class.
         */
        fun flowOf(owner: FlowHost): Flow<StateHolder.State> = owner.states
    }
}
