/*
 * Runs the capture flow on a Tinder StateMachine built from per-state configurers and transition
 * function objects. Outside events wait in an unbounded channel, and one coroutine started at
 * construction reads them and feeds them to the machine one at a time. Every transition attempt
 * goes to the TransitionHandler listener. Side effects reach collectors of results through
 * processResult. The typealiases at the end let the other files name the nested types briefly.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.CancelSource
import com.jallelor.sdk.core.exception.JalleLorException
import com.tinder.StateMachine
import com.tinder.StateMachine.Matcher.Companion.any
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The capture flow: one state machine over [State], moved by [Event]s from the collectors and
 * from [eventSender]. Each valid transition launches [processResult] on this scope, which hands
 * the side effect ([Result]) on to [results].
 */
class Flow2(context: CoroutineContext = Dispatchers.Main) : CoroutineScope {
    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the scope and with it the
     * event loop; with the default context that loop runs on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + context

    /** The streamer socket's state, reported with a claim timeout. */
    var socketState: String? = null

    /** The side effects of valid transitions, in order. */
    val results = MutableSharedFlow<Result>(extraBufferCapacity = 64)

    /**
     * UNLIMITED capacity means sending never suspends for lack of room; events queue until the
     * loop in init reads them.
     */
    private val events = Channel<Event>(Channel.UNLIMITED)

    // The first definition whose matcher takes the state is used, so the catch-all comes last.
    val stateMachine: StateMachine<State, Event, Result> = StateMachine.create {
        // The machine starts in Idle, the only state whose NewEvent handler is registered directly
        // in this file.
        initialState(State.Idle)
        // FlowConfigurer adds its own setup to the Idle definition before the NewEvent handler,
        // CharTransition, which moves to Done with a CharEffect.
        state(any(State.Idle::class.java)) {
            FlowConfigurer(this)
            on(any(Event.NewEvent::class.java), CharTransition(this))
        }
        // ActiveState gets ActiveStateConfigurer's setup plus an ErrorEvent handler.
        state(any(State.ActiveState::class.java)) {
            ActiveStateConfigurer.INSTANCE(this)
            on(any(Event.ErrorEvent::class.java), ActiveErrorTransition(this))
        }
        // StartedState, RunningState, Done and Finished pass an object as the whole definition
        // instead of an inline block.
        state(any(State.StartedState::class.java), MatcherRegistrar)
        state(any(State.Running::class.java)) {
            GraphBuilder(this)
            on(any(Event.Finish::class.java), TransitionLambda(this))
        }
        state(any(State.RunningState::class.java), GraphConfigurer)
        // ElseState accepts five event types, each with its own handler object.
        state(any(State.ElseState::class.java)) {
            on(any(Event.NewEvent::class.java), ElseTransition(this))
            on(any(Event.ElseEvent::class.java), BreakTransitionFunction(this))
            on(any(Event.StepInput::class.java), ElseTransitionFunction(this))
            on(any(Event.IfEvent::class.java), ErrorTransitionFunction(this))
            on(any(Event.CharEvent::class.java), VoidTransitionFunction(this))
        }
        state(any(State.WaitingState::class.java)) {
            on(any(Event.ResumeEvent::class.java), ResumeTransition(this))
        }
        state(any(State.Done::class.java), ExitStateBuilder)
        state(any(State.Finished::class.java), ExitStateBuilder)
        // AdvancedState and ResumedState have no earlier definition, so only this catch-all
        // configures them.
        state(any(State::class.java), TransitionRegistrar)
        // Inside create, this is the graph builder; the handler also gets the owning Flow2 and the
        // raw context, not coroutineContext with its SupervisorJob.
        onTransition(TransitionHandler(this, this@Flow2, context))
    }

    init {
        // The loop stays on one coroutine, so each transition finishes before the next event is
        // read; it sits after stateMachine's declaration so the machine exists first.
        launch { for (event in events) stateMachine.transition(event) }
    }

    /**
     * States carry no data; each definition matches one of these by class.
     */
    sealed class State {
        data object Idle : State()
        data object ActiveState : State()
        data object StartedState : State()
        data object Running : State()
        data object RunningState : State()
        data object ElseState : State()
        data object WaitingState : State()
        data object Done : State()
        data object Finished : State()
        data object AdvancedState : State()
        data object ResumedState : State()
    }

    /**
     * Argument-free events are data objects; the rest are data classes whose fields hold the
     * event's data.
     */
    sealed class Event {
        data object StartEvent : Event()
        data object Started : Event()
        data object Closed : Event()
        data object ViewReady : Event()
        data object ReadyEvent : Event()
        data object ProgressEvent : Event()
        data object CancelEvent : Event()
        data object SuccessEvent : Event()
        data object AdvanceEvent : Event()
        data object UpdateEvent : Event()
        data object ResumeEvent : Event()
        data object CharEvent : Event()
        data object Launch : Event()
        data object Complete : Event()
        data class Tick(val progress: Int) : Event()
        data class Paused(val frames: Int) : Event()
        data class Failed(val error: Throwable) : Event()
        data class ErrorEvent(val exception: JalleLorException) : Event()
        data class Cancel(val source: CancelSource? = null) : Event()
        data class ViewUpdate(val payload: Any?) : Event()

        /**
         * payload() returns the same value as the payload property.
         */
        data class NewEvent(val payload: Any?) : Event() {
            fun payload() = payload
        }

        /** An error with its case; [value] is the error. */
        data class IfEvent(val exception: JalleLorException, val case: Any? = null) : Event() {
            /**
             * Returns the exception, not case.
             */
            fun value(): Any? = exception
        }

        /**
         * value is private, so callers read it only through value(); StepInput and Finish follow
         * the same pattern.
         */
        data class ElseEvent(private val value: Any?) : Event() {
            fun value() = value
        }

        data class StepInput(private val step: String) : Event() {
            fun value() = step
        }

        /**
         * Event.Finish is distinct from Result.Finish; Running's handler is keyed to this event
         * type.
         */
        data class Finish(private val outcome: Any?) : Event() {
            fun getOutcome() = outcome
        }
    }

    /**
     * Each valid transition may carry one of these as its side effect.
     */
    sealed class Result {
        data object Success : Result()
        data object Timeout : Result()
        data object VoidAction : Result()
        data object AdvanceAction : Result()
        data object ResumeAction : Result()
        data class Failure(val exception: Throwable) : Result()
        data class ErrorAction(val exception: JalleLorException) : Result()
        data class BreakAction(val value: Any?) : Result()
        data class ElseAction(val value: Any?) : Result()
        data class Finish(val outcome: Any?) : Result()
        data class IfEffect(val payload: Any?) : Result()
        data class CharEffect(val payload: Any?) : Result()
        data class ResultEffect(val payload: Any?) : Result()
        data class CaseAction(val case: Any?) : Result()
    }

    companion object {
        /** Where outside events for [host]'s machine go; they are applied in the order sent. */
        fun eventSender(host: Flow2): SendChannel<Event> = host.events
    }
}

/** Hands a transition's side effect on to the owner's [Flow2.results]; a null one is dropped. */
internal suspend fun processResult(
    result: Flow2.Result?,
    transition: StateMachine.Transition.Valid<Flow2.State, Flow2.Event, Flow2.Result>,
    host: Flow2,
) {
    // With replay zero, emit drops the value when nobody collects, and suspends only when
    // collectors exist and all 64 extra buffer slots are full.
    if (result != null) host.results.emit(result)
}

// The files name the owner and its nested types under these shorter names as well.
typealias Flow = Flow2
/**
 * Flow is public while the rest are internal, so code outside the module sees only Flow.
 */
internal typealias State = Flow2.State
internal typealias Event = Flow2.Event
internal typealias Result = Flow2.Result
internal typealias Idle = Flow2.State.Idle
internal typealias ActiveState = Flow2.State.ActiveState
internal typealias Done = Flow2.State.Done
internal typealias StartEvent = Flow2.Event.StartEvent
internal typealias NewEvent = Flow2.Event.NewEvent
internal typealias IfEvent = Flow2.Event.IfEvent
internal typealias CaseAction = Flow2.Result.CaseAction
internal typealias CharEffect = Flow2.Result.CharEffect
internal typealias ResultEffect = Flow2.Result.ResultEffect
