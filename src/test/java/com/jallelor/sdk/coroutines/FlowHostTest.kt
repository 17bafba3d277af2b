/*
 * Feeds a FlowHost its state, sample and snapshot flows and records what it publishes on its
 * events and results flows. The host helper starts both recorders before any work runs. It then
 * alternates test-dispatcher steps with main-looper idling, because part of the host's work is
 * posted to the main thread. States become ticks, levels and flags, and a failed state stops the
 * host. Each sampled state posts Received before its result, and snapshots become readings.
 */
package com.jallelor.sdk.coroutines

import android.os.Looper
import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.StateHolder
import com.jallelor.sdk.state.StateHolder.State
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FlowHostTest {
    /**
     * Shared by every host built in one test, so a later host appends to what an earlier one
     * recorded.
     */
    private val events = mutableListOf<Events.Sample>()
    private val results = mutableListOf<Result<State>>()

    /** A host over the given flows, run until its work (main-thread steps included) is done. */
    private fun TestScope.host(
        states: Flow<State> = emptyFlow(),
        samples: Flow<State?> = emptyFlow(),
        snapshots: Flow<StateHolder.Snapshot> = emptyFlow(),
    ): FlowHost {
        val host = FlowHost(states, samples, snapshots, StandardTestDispatcher(testScheduler))
        // UNDISPATCHED starts collecting at once, so nothing emitted during the following steps is
        // missed.
        backgroundScope.launch(start = CoroutineStart.UNDISPATCHED) { host.events.toList(events) }
        backgroundScope.launch(start = CoroutineStart.UNDISPATCHED) { host.results.toList(results) }
        // Ten rounds give work that hops between the test dispatcher and the main looper time to
        // settle.
        repeat(10) {
            runCurrent()
            shadowOf(Looper.getMainLooper()).idle()
        }
        return host
    }

    @Test
    fun statesBecomeTicksLevelsFlagsAndAStop() = runTest {
        val host = host(states = flowOf(State.Loading, State.Progress(3), State.Progress(null), State.Completed))
        // Loading yields a tick and Progress(3) a level of 3f, while Progress(null) and Completed
        // add no event.
        assertEquals(listOf(Events.Sample.Tick, Events.Sample.Level(3f)), events)
        assertEquals(setOf(FlowHost.Flag.GPA_SUPPLEMENTARY_FRAME), host.flags.value)

        val failed = host(states = flowOf(State.Failed(IllegalStateException()), State.Loading))
        assertFalse("a failed state stops the host", failed.isActive)
        // The list still holds the first host's two events, so this shows the failed host added
        // none, not even for the Loading after the failure.
        assertEquals("nothing after the stop", 2, events.size)
    }

    @Test
    fun sampledStatesPostReceivedThenTheirResult() = runTest {
        val error = IllegalStateException("camera lost")
        host(samples = flowOf(null, State.Completed, State.Failed(error)))
        // A null sample posts nothing. Each non-null sample posts Received and delivers its state
        // as a success, or a Failed state's error as a failure.
        assertEquals(listOf(Events.Sample.Received, Events.Sample.Received), events)
        assertEquals(listOf(Result.success(State.Completed), Result.failure<State>(error)), results)
    }

    @Test
    fun snapshotsArePublishedAsReadings() = runTest {
        host(snapshots = flowOf(StateHolder.Snapshot(2, 0.5f, 1000L)))
        assertEquals(listOf(Events.Sample.Reading(2, 0.5f, 1000L)), events)
    }

    @Test
    fun flowCollectTaskHandsEachValueToTheProvider() = runTest {
        val provider = FlowProvider(flowOf(1, "two", null), StandardTestDispatcher(testScheduler))
        val values = mutableListOf<Any?>()
        backgroundScope.launch(start = CoroutineStart.UNDISPATCHED) { provider.values.toList(values) }
        runCurrent()
        assertEquals(listOf(1, "two", null), values)
    }
}
