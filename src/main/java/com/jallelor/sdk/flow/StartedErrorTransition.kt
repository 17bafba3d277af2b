package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class StartedErrorTransition(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>,
) : (Flow.State.StartedState, Flow.Event.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {

    override fun invoke(
        state: Flow.State.StartedState,
        event: Flow.Event.ErrorEvent,
    ) = transition(state, event)

    fun transition(
        state: Flow.State.StartedState,
        event: Flow.Event.ErrorEvent,
    ) = with(builder) {
        // An error here ends the flow, with the event's exception carried in the Failure.
        state.transitionTo(
            Flow.State.Done,
            Flow.Result.Failure(event.exception)
        )
    }
}
