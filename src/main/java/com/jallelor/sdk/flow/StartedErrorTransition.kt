/*
 * Ends a started flow on an error event: the state moves to Done and the result is a Failure
 * carrying the event's exception, the same outcome ActiveErrorTransition gives for ActiveState.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class StartedErrorTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>,
) : (Flow2.State.StartedState, Flow2.Event.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {

    /**
     * invoke delegates to transition so the object can be given to the builder's on call as a
     * plain function.
     */
    override fun invoke(
        state: Flow2.State.StartedState,
        event: Flow2.Event.ErrorEvent,
    ) = transition(state, event)

    fun transition(
        state: Flow2.State.StartedState,
        event: Flow2.Event.ErrorEvent,
    ) = with(builder) {
        state.transitionTo(
            Flow2.State.Done,
            Flow2.Result.Failure(event.exception)
        )
    }
}
