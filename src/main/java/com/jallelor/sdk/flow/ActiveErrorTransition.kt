/*
 * Ends an active flow on an error event: calling the object moves the state to Done and reports a
 * Failure that wraps the event's exception.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class ActiveErrorTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.ActiveState>,
) : (Flow2.State.ActiveState, Flow2.Event.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {

    override fun invoke(
        state: Flow2.State.ActiveState,
        event: Flow2.Event.ErrorEvent,
    ) = transition(state, event)

    fun transition(
        state: Flow2.State.ActiveState,
        event: Flow2.Event.ErrorEvent,
    ) = with(builder) {
        // transitionTo is a member of the builder, so it can only be called on the state inside
        // with(builder).
        state.transitionTo(
            Flow2.State.Done,
            Flow2.Result.Failure(event.exception)
        )
    }
}
