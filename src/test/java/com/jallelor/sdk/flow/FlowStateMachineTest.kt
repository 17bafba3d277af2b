/*
 * Exercises Flow2's state machine, built with the com.tinder StateMachine library. It copies the
 * machine into chosen start states and checks each transition's target state and side effect. The
 * copies made by with { initialState(...) } leave the owner's machine untouched, so any state can
 * be probed without first driving events to reach it. Further tests check that valid transitions
 * hand their Result on through the main thread. They also check that the collectors map camera,
 * streamer and view events to machine events, and that the trigger lambda emits into the
 * controller's flow.
 */
package com.jallelor.sdk.flow

import android.os.Looper
import com.jallelor.sdk.CancelSource
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.events.StreamerEvent
import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.jallelor.sdk.state.RequirementSet
import com.jallelor.sdk.ui.ViewEvent
import com.tinder.StateMachine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FlowStateMachineTest {
    /**
     * One instance is reused everywhere: exceptions compare by identity, so a fresh one would make
     * otherwise equal Failure results unequal.
     */
    private val oops = JalleLorException("oops")
    /**
     * Built on Dispatchers.Unconfined; the main-thread delivery test builds its own Flow2 instead.
     */
    private val flow = Flow2(Dispatchers.Unconfined)

    /** Feeds [event] to a copy of the owner's machine started in [from]. */
    private fun step(from: State, event: Event) = flow.stateMachine.with { initialState(from) }.transition(event)

    private fun assertMoves(from: State, event: Event, to: State, effect: Result?) {
        val t = step(from, event)
        // Checked before the cast, so an Invalid transition fails with a message naming the state,
        // the event and the transition, not with a ClassCastException.
        assertTrue("$from on $event gave $t", t is StateMachine.Transition.Valid)
        t as StateMachine.Transition.Valid
        // State and side effect are compared as one pair, so a mismatch in either one reports
        // both.
        assertEquals("$from on $event", to to effect, t.toState to t.sideEffect)
    }

    @Test
    fun everyStateHasABodySoNoEventEndsInAMissingDefinition() {
        // One instance of every event type, including the ones that carry data.
        val events = listOf(
            Event.StartEvent, Event.Started, Event.Closed, Event.ViewReady, Event.ReadyEvent, Event.ProgressEvent,
            Event.CancelEvent, Event.SuccessEvent, Event.AdvanceEvent, Event.UpdateEvent, Event.ResumeEvent,
            Event.CharEvent, Event.Launch, Event.Complete, Event.Tick(1), Event.Paused(2), Event.Failed(oops),
            Event.ErrorEvent(oops), Event.Cancel(), Event.ViewUpdate("v"), Event.NewEvent("p"), Event.IfEvent(oops, "c"),
            Event.ElseEvent("e"), Event.StepInput("s"), Event.Finish("o"),
        )
        assertEquals(State.Idle, flow.stateMachine.state)
        // Every nested class of State is read through its INSTANCE field as an object; a nested
        // class without that field would throw NoSuchFieldException here.
        val states = State::class.java.declaredClasses.map { it.getField("INSTANCE").get(null) as State }
        assertEquals(11, states.size)
        // This only needs every state and event pair to return without throwing; the transitions
        // themselves are not checked.
        for (state in states) for (event in events) step(state, event)
    }

    @Test
    fun eventsMoveTheMachineAsTheRegisteredHandlersSay() {
        assertMoves(State.Idle, Event.Tick(1), State.ActiveState, Result.Timeout)
        assertMoves(State.Idle, Event.StartEvent, State.StartedState, Result.Success)
        assertMoves(State.Idle, Event.IfEvent(oops, "c"), State.Done, Result.CaseAction("c"))
        assertMoves(State.ActiveState, Event.StartEvent, State.StartedState, Result.Success)
        assertMoves(State.ActiveState, Event.NewEvent("p"), State.Done, Result.ResultEffect("p"))
        // Without its second argument, the same IfEvent leads to a Failure carrying the error
        // instead of a CaseAction.
        assertMoves(State.ActiveState, Event.IfEvent(oops), State.Done, Result.Failure(oops))
        assertMoves(State.StartedState, Event.ReadyEvent, State.RunningState, null)
        // ProgressEvent and StepInput are valid self-transitions that keep StartedState and
        // produce no side effect.
        assertMoves(State.StartedState, Event.ProgressEvent, State.StartedState, null)
        assertMoves(State.StartedState, Event.CancelEvent, State.Idle, Result.Success)
        assertMoves(State.StartedState, Event.SuccessEvent, State.Done, Result.Success)
        assertMoves(State.StartedState, Event.ErrorEvent(oops), State.Done, Result.Failure(oops))
        assertMoves(State.StartedState, Event.StepInput("s"), State.StartedState, null)
        assertMoves(State.Running, Event.Cancel(), State.Idle, Result.Success)
        assertMoves(State.Running, Event.NewEvent("p"), State.Done, Result.CharEffect("p"))
        assertMoves(State.Running, Event.IfEvent(oops), State.Done, Result.Failure(oops))
        assertMoves(State.RunningState, Event.AdvanceEvent, State.AdvancedState, Result.AdvanceAction)
        assertMoves(State.RunningState, Event.UpdateEvent, State.AdvancedState, Result.ResumeAction)
        assertMoves(State.RunningState, Event.ErrorEvent(oops), State.Done, Result.ErrorAction(oops))
        // ErrorEvent has no handler in Idle, so the library reports the transition as Invalid
        // rather than throwing.
        assertTrue(step(State.Idle, Event.ErrorEvent(oops)) is StateMachine.Transition.Invalid)
    }

    @Test
    fun handlersNoStateRegisteredRunInTheStatesTheyWereMeantFor() {
        // Here Idle answers NewEvent with CharEffect, the effect Running gives for it, whereas
        // ActiveState gives ResultEffect.
        assertMoves(State.Idle, Event.NewEvent("p"), State.Done, Result.CharEffect("p"))
        assertMoves(State.ActiveState, Event.ErrorEvent(oops), State.Done, Result.Failure(oops))
        assertMoves(State.Running, Event.Finish("o"), State.Finished, Result.Finish("o"))
        assertMoves(State.WaitingState, Event.ResumeEvent, State.ResumedState, Result.ResumeAction)
        assertMoves(State.ElseState, Event.NewEvent("p"), State.Done, Result.IfEffect("p"))
        // ElseEvent and CharEvent both keep ElseState, each with its own action as the side
        // effect.
        assertMoves(State.ElseState, Event.ElseEvent("e"), State.ElseState, Result.BreakAction("e"))
        assertMoves(State.ElseState, Event.StepInput("s"), State.Done, Result.ElseAction("s"))
        assertMoves(State.ElseState, Event.IfEvent(oops), State.Done, Result.ErrorAction(oops))
        assertMoves(State.ElseState, Event.CharEvent, State.ElseState, Result.VoidAction)
    }

    @Test
    fun aStatesOwnBodyWinsOverTheCatchAllWhichKeepsTheState() {
        // In AdvancedState each of these events stays put with no side effect, while the same
        // kinds of event are Invalid in Running, Done and Finished.
        val kept = listOf(Event.StepInput("s"), Event.Launch, Event.Cancel(), Event.ViewUpdate("v"), Event.Complete)
        for (event in kept) assertMoves(State.AdvancedState, event, State.AdvancedState, null)
        assertTrue(step(State.Running, Event.Launch) is StateMachine.Transition.Invalid)
        assertTrue(step(State.Done, Event.Cancel()) is StateMachine.Transition.Invalid)
        assertTrue(step(State.Finished, Event.Complete) is StateMachine.Transition.Invalid)
    }

    @Test
    fun validTransitionsHandTheirSideEffectOnOnTheMainThreadAndInvalidOnesNothing() {
        // A fresh Flow2 with its default dispatcher, so results are delivered by the owner's own
        // threading.
        val owner = Flow2()
        val mainThread = Looper.getMainLooper().thread
        val handed = mutableListOf<Pair<Result, Boolean>>()
        // Records each result together with whether it arrived on the main thread.
        owner.launch { owner.results.collect { handed += it to (Thread.currentThread() == mainThread) } }
        // Idles the main looper so the launched collector is running before any transition fires.
        ShadowLooper.idleMainLooper()
        // From Idle, Launch is Invalid and yields nothing. The first Tick moves to ActiveState
        // with Timeout, the second Tick adds no result, and StartEvent reaches StartedState with
        // Success.
        owner.stateMachine.transition(Event.Launch)
        owner.stateMachine.transition(Event.Tick(1))
        owner.stateMachine.transition(Event.Tick(2))
        owner.stateMachine.transition(Event.StartEvent)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Result.Timeout to true, Result.Success to true), handed)
        assertEquals(State.StartedState, owner.stateMachine.state)
    }

    @Test
    fun collectorsTranslateOutsideEventsIntoMachineEvents() {
        val fed = mutableListOf<Event>()
        // Swaps a recording copy into the private stateMachine field by reflection, so every event
        // the collectors feed is captured in order.
        Flow2::class.java.getDeclaredField("stateMachine").apply { isAccessible = true }
            .set(flow, flow.stateMachine.with { onTransition { fed += it.event } })
        // socketState is read when a streamer timeout is turned into a NetworkException, as
        // checked below.
        flow.socketState = "closed"
        val lost = CameraException(RuntimeEnvironment.getApplication(), "lens lost")
        runBlocking {
            CameraCollector(this, flow).emit(CameraEvent.Failure(lost))
            val streamer = StreamerCollector(this, flow)
            listOf(StreamerEvent.Started, StreamerEvent.Stopped, StreamerEvent.Progress(40), StreamerEvent.Paused(3),
                StreamerEvent.Closed, StreamerEvent.Step("scan"), StreamerEvent.Failure(oops), StreamerEvent.Timeout)
                .forEach { streamer.emit(it) }
            val view = EventCollector(this, flow)
            listOf(ViewEvent.Update("frame"), ViewEvent.Ready, ViewEvent.Closed).forEach { view.emit(it) }
        }
        // Index 8 is the event fed for StreamerEvent.Timeout, which comes after the camera failure
        // and seven other streamer events.
        val timeout = (fed[8] as Event.Failed).error as NetworkException
        assertEquals("closed" to "Claim timeout, socket disconnected", timeout.socketState to timeout.message)
        // Stopped arrives as a plain Cancel and a view Closed as Cancel(CancelSource.USER), while
        // Progress(40) becomes Tick(40) and Step becomes StepInput.
        assertEquals(
            listOf(Event.Failed(lost), Event.Started, Event.Cancel(), Event.Tick(40), Event.Paused(3), Event.Closed,
                Event.StepInput("scan"), Event.Failed(oops), Event.Failed(timeout), Event.ViewUpdate("frame"),
                Event.ViewReady, Event.Cancel(CancelSource.USER)),
            fed,
        )
    }

    @Test
    fun theTriggerReachesTheControllersFlow() {
        val controller = FlowController()
        val got = mutableListOf<RequirementSet>()
        runBlocking {
            // Unconfined starts the collector at once on this thread, so it is subscribed before
            // the trigger is emitted.
            val collecting = launch(Dispatchers.Unconfined) { controller.mutableFlow.collect { got += it } }
            EmitSuspendLambda(controller).emitTrigger()
            collecting.cancel()
        }
        assertEquals(listOf(RequirementSet.Trigger), got)
    }
}
