package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Success after starting ends the flow in Done and reports Success. */
internal class SuccessTransition(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>,
) : (Flow.State.StartedState, Flow.Event.SuccessEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(state: Flow.State.StartedState, event: Flow.Event.SuccessEvent) =
        with(builder) { state.transitionTo(Flow.State.Done, Flow.Result.Success) }
}
