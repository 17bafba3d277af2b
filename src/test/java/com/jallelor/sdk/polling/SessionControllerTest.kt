/*
 * Tests a SessionController that, once started with a ConditionResult, delivers Session.Result
 * values to a callback on each heartbeat and after its maximum duration. The PollingHost that
 * polls the controller is tested too. The heartbeat flow, the timer state and the Transport are
 * fields the controller shares with the test. This lets the test drive heartbeats, read the timer
 * the controller sets and check whether the transport is open. All delays run on the test
 * scheduler's virtual clock.
 */
package com.jallelor.sdk.polling

import com.jallelor.sdk.actions.Transport
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class SessionControllerTest {
    private val heartbeat = MutableSharedFlow<Unit>()
    private val timer = MutableStateFlow(0L)
    private val transport = Transport()
    private val delivered = mutableListOf<Session.Result>()
    /**
     * maxDuration 5 shows up as 5000 in the timer, so it is taken as seconds; the cancel check
     * runs every 1000 ms.
     */
    private val params = ConditionResult(cancelCheckIntervalMillis = 1000, maxFailures = 2, maxDuration = 5)

    /**
     * Builds the controller on the test scheduler and runs its start-up, so its jobs are already
     * waiting when each test begins.
     */
    private fun TestScope.started(params: ConditionResult = this@SessionControllerTest.params) =
        SessionController(transport, heartbeat, timer, context = StandardTestDispatcher(testScheduler)).apply {
            start(params) { delivered += it }
            runCurrent()
        }

    @Test
    fun startDeliversOnEachHeartbeatAndAfterTheMaximumDuration() = runTest {
        val controller = started()
        assertEquals(5000L, timer.value)
        controller.onEvent(Session.Event("blink"))
        runCurrent()
        heartbeat.emit(Unit)
        runCurrent()
        // The first delivery carries the session id, a count of 1, the last event passed to
        // onEvent, and false.
        assertEquals(listOf(Session.Result("session-1", 1, Session.Event("blink"), false)), delivered)
        // Nothing more arrives before the full 5000 ms from the start; two more milliseconds cross
        // that point, and the duration delivery fires.
        advanceTimeBy(4999)
        assertEquals(1, delivered.size)
        advanceTimeBy(2)
        assertEquals(2, delivered.size)
        controller.stop()
    }

    @Test
    fun exhaustedPolicyDeliversNothing() = runTest {
        // With no failures allowed the policy is used up from the start, so neither a heartbeat
        // nor elapsed time delivers anything.
        val controller = started(params.copy(maxFailures = 0))
        heartbeat.emit(Unit)
        advanceTimeBy(6000)
        assertEquals(emptyList<Session.Result>(), delivered)
        controller.stop()
    }

    @Test
    fun pauseStopsJobsAndTransportThenStopFinishesOnce() = runTest {
        val controller = started()
        controller.onPause()
        assertFalse(transport.isOpen)
        heartbeat.emit(Unit)
        advanceTimeBy(6000)
        assertEquals(0, delivered.size)
        // After a pause, stopping still delivers exactly once.
        controller.onStop()
        advanceUntilIdle()
        assertEquals(1, delivered.size)
        controller.stop()
    }

    @Test
    fun pollsAtTheIntervalCountStalledSessionsUntilResultsStop() = runTest {
        val controller = started()
        var returned = false
        val polling = launch {
            PollingHost(controller).poll(params)
            returned = true
        }
        // The first poll at once sees the session; the polls at 1 s and 2 s find it unchanged.
        advanceTimeBy(1001)
        heartbeat.emit(Unit)
        runCurrent()
        assertEquals(1, delivered.size)
        advanceTimeBy(2001)
        heartbeat.emit(Unit)
        runCurrent()
        assertEquals(1, delivered.size)
        // The cancelled loop resumes the host (RestartContinuation), which hands the cancellation on.
        polling.cancelAndJoin()
        assertFalse(returned)
        controller.stop()
    }
}
