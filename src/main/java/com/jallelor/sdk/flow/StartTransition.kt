package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class StartTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.ActiveState>,
) : (Flow2.State.ActiveState, Flow2.Event.StartEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {

    override fun invoke(
        state: Flow2.State.ActiveState,
        event: Flow2.Event.StartEvent,
    ) = transition(state, event)

    fun transition(
        state: Flow2.State.ActiveState,
        event: Flow2.Event.StartEvent,
    ) = with(builder) {
        // Starting moves the flow into StartedState and reports Success, with no condition on the
        // event.
        state.transitionTo(
            Flow2.State.StartedState,
            Flow2.Result.Success
        )
    }
}
