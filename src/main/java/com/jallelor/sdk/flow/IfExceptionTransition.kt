package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** An error while active ends the flow in Done, with the error carried in a Failure. */
internal class IfExceptionTransition(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.ActiveState>,
) : (Flow.State.ActiveState, Flow.Event.IfEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(state: Flow.State.ActiveState, event: Flow.Event.IfEvent) =
        with(builder) { state.transitionTo(Flow.State.Done, Flow.Result.Failure(event.exception)) }
}
