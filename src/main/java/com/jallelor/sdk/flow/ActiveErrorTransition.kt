package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class ActiveErrorTransition(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.ActiveState>,
) : (Flow.State.ActiveState, Flow.Event.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {

    override fun invoke(
        state: Flow.State.ActiveState,
        event: Flow.Event.ErrorEvent,
    ) = transition(state, event)

    fun transition(
        state: Flow.State.ActiveState,
        event: Flow.Event.ErrorEvent,
    ) = with(builder) {
        // An error in the active state ends the flow with the same Done and Failure as an error
        // after starting.
        state.transitionTo(
            Flow.State.Done,
            Flow.Result.Failure(event.exception)
        )
    }
}
