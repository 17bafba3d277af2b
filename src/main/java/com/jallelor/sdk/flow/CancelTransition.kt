package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** A cancel after starting returns to Idle and reports Success, as a cancel while running does. */
internal class CancelTransition(
    private val builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>,
) : (Flow.State.StartedState, Flow.Event.CancelEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(state: Flow.State.StartedState, event: Flow.Event.CancelEvent) =
        with(builder) { state.transitionTo(Flow.State.Idle, Flow.Result.Success) }
}
