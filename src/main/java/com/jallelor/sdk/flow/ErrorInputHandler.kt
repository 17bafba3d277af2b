/*
 * Ends a Running flow when an IfEvent arrives: the machine moves to Done and reports a Failure
 * carrying that event's exception.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class ErrorInputHandler(
    private val state: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.Running>
) : (Flow2.State.Running, Flow2.Event.IfEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(
        running: Flow2.State.Running,
        error: Flow2.Event.IfEvent
    ): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> = with(state) {
        // Unlike cancellation, which returns to Idle, an error lands in Done.
        running.transitionTo(
            Flow2.State.Done,
            Flow2.Result.Failure(error.exception)
        )
    }
}
