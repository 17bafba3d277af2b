package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class ErrorInputHandler(
    private val state: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.Running>
) : (Flow.State.Running, Flow.Event.IfEvent) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(
        running: Flow.State.Running,
        error: Flow.Event.IfEvent
    ): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> = with(state) {
        // An error while running ends in Done, and the event's exception is carried in the Failure
        // side effect.
        running.transitionTo(
            Flow.State.Done,
            Flow.Result.Failure(error.exception)
        )
    }
}
