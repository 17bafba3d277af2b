package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.FlowStateMachine.Event
import com.jallelor.sdk.flow.FlowStateMachine.Result
import com.jallelor.sdk.flow.FlowStateMachine.State
import com.tinder.StateMachine

internal class ErrorTransition(
    private val machine: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.RunningState>,
) : (State.RunningState, Event.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<State, Result> {

    /**
     * Errors end the flow in Done, and the event's exception is carried along inside ErrorAction.
     */
    override fun invoke(from: State.RunningState, event: Event.ErrorEvent) =
        with(machine) { from.transitionTo(State.Done, Result.ErrorAction(event.exception)) }
}
