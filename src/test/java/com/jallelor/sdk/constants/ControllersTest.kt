/*
 * Checks that CaptureController turns each Stage into an action on a polling SessionController and
 * its Transport. It also checks that SdkController forwards what its collectors and log listener
 * receive. The controller helper builds a fresh Transport, sink and controller on a test
 * dispatcher, and can let a LastFirst dispatcher run the controller's own work in reverse order.
 * It then advances test time and stops both, so tests read the final transport and results.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.actions.Transport
import com.jallelor.sdk.bridge.NativeDispatcher
import com.jallelor.sdk.logging.LogRecord
import com.jallelor.sdk.polling.ConditionResult
import com.jallelor.sdk.polling.Session
import com.jallelor.sdk.polling.SessionController
import com.jallelor.sdk.results.SdkResult
import com.jallelor.sdk.session.SessionConfig
import com.jallelor.sdk.state.stateholder.Stage
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ControllersTest {
    private lateinit var transport: Transport

    /** Runs what is dispatched to it last first, as threads may take it: the stages before the work. */
    private class LastFirst : CoroutineDispatcher() {
        /**
         * Dispatched blocks wait here until runAll; dispatch itself runs nothing.
         */
        private val tasks = ArrayDeque<Runnable>()

        override fun dispatch(context: CoroutineContext, block: Runnable) {
            tasks.addLast(block)
        }

        fun runAll() {
            // removeLast makes the order last-in first-out, and a block dispatched during the run
            // is added at the end and so runs next.
            while (tasks.isNotEmpty()) tasks.removeLast().run()
        }
    }

    /** A CaptureController over a polling SessionController, run for [millis] of test time (its own work in [order] if given). */
    private fun TestScope.controller(stage: Stage, granted: Boolean = true, millis: Long = 0, frames: Flow<Session.Event> = emptyFlow(), order: LastFirst? = null): CaptureController {
        val dispatcher = StandardTestDispatcher(testScheduler)
        // Reassigned on every call, so an assertion made after a helper call sees that
        // controller's transport.
        transport = Transport()
        val sink = SessionController(transport, MutableSharedFlow<Unit>(), MutableStateFlow(0L), context = dispatcher)
        val controller = CaptureController(SessionConfig(ConditionResult(1000, 3, 60, granted)), sink, frames, flowOf(stage), order ?: dispatcher)
        // Draining LastFirst before runCurrent runs the controller's own work ahead of anything
        // queued on the test dispatcher.
        order?.runAll()
        runCurrent()
        // advanceTimeBy leaves tasks due exactly at the new time pending, and the runCurrent after
        // it runs them, which is why 3000 ms reaches the timed close and 2999 ms does not.
        advanceTimeBy(millis)
        runCurrent()
        // Stopping the controller and then the sink leaves no polling running once the helper
        // returns.
        controller.stop()
        sink.stop()
        return controller
    }

    @Test
    fun eachStageMapsToItsAction() = runTest {
        controller(Stage.CANCELLED)
        assertEquals("cancelled stops at once", false, transport.isOpen)
        controller(Stage.STARTED, millis = 2999)
        assertEquals("started, before three seconds", true, transport.isOpen)
        controller(Stage.STARTED, millis = 3000)
        assertEquals("started, after three seconds", false, transport.isOpen)
        controller(Stage.STARTED, granted = false, millis = 3000)
        assertEquals("the validator refuses a start without permissions", true, transport.isOpen)
        controller(Stage.IDLE, millis = 3000)
        assertEquals("idle does nothing", true, transport.isOpen)
    }

    @Test
    fun grantedSessionStartsBeforeAStageAndTakesTheFrames() = runTest {
        val frames = flowOf(Session.Event("blink"), Session.Event("smile"))
        val stoppedFirst = controller(Stage.STOPPED, frames = frames, order = LastFirst())
        // Even in reversed order the granted session starts first and takes both frames: count 2,
        // last event smile.
        assertEquals(Session.Result("session-1", 2, Session.Event("smile"), false), stoppedFirst.results.value)
        // Without permission, no session result is published.
        assertNull(controller(Stage.STOPPED, granted = false, frames = frames).results.value)
    }

    @Test
    fun sdkCollectorsPassToTheController() = runTest {
        val native = NativeDispatcher()
        val results = mutableListOf<SdkResult>()
        val sdk = SdkController(native, FlowCollector { results += it })
        val record = LogRecord(6, "tag", "message")
        val result = object : SdkResult() {}
        // The null is dropped, so native receives 1, 3, the log record and then Unit from
        // dispatchNative, while the SdkResult goes only to the FlowCollector.
        flowOf(1, null, 3).collect(IntCollector(sdk))
        LogRecordListener(sdk)(record)
        dispatchNative(sdk)
        flowOf(result).collect(ResultCollector(sdk))
        assertEquals(listOf(1, 3, record, Unit), native.dispatched)
        assertEquals(listOf(result), results)
    }
}
