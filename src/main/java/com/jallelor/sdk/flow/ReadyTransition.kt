package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Once ready after starting, the flow runs (RunningState); there is no side effect. */
internal class ReadyTransition(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>,
) : (Flow.State.StartedState, Flow.Event.ReadyEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(state: Flow.State.StartedState, event: Flow.Event.ReadyEvent) =
        with(builder) { state.transitionTo(Flow.State.RunningState) }
}
