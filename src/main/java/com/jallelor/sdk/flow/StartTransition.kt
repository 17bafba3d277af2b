package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class StartTransition<S : Flow.State>(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<S>,
) : (S, Flow.Event.StartEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {

    override fun invoke(
        state: S,
        event: Flow.Event.StartEvent,
    ) = transition(state, event)

    fun transition(
        state: S,
        event: Flow.Event.StartEvent,
    ) = with(builder) {
        // Starting moves the flow into StartedState and reports Success, with no condition on the
        // event.
        state.transitionTo(
            Flow.State.StartedState,
            Flow.Result.Success
        )
    }
}
