package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class CancelHandler(
    private val state: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.Running>
) : (Flow.State.Running, Flow.Event.Cancel) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(
        running: Flow.State.Running,
        cancel: Flow.Event.Cancel
    ): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> = with(state) {
        // Cancel returns to Idle rather than Done, so the Start transition registered for Idle
        // applies again, and Success is reported.
        running.transitionTo(
            Flow.State.Idle, Flow.Result.Success
        )
    }
}
