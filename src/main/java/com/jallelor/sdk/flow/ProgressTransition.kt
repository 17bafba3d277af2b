package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Progress after starting is accepted and leaves the state as it is. */
internal class ProgressTransition(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>,
) : (Flow.State.StartedState, Flow.Event.ProgressEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(state: Flow.State.StartedState, event: Flow.Event.ProgressEvent) =
        with(builder) { state.dontTransition() }
}
