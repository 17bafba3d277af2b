/*
 * Handler for IfEvent in ActiveState. It calls transitionTo through the builder it was given, so
 * the call runs in that definition's scope, moving to Done and passing the event's exception to a
 * Failure side effect.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** An error while active ends the flow in Done, with the error carried in a Failure. */
internal class IfExceptionTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.ActiveState>,
) : (Flow2.State.ActiveState, Flow2.Event.IfEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(state: Flow2.State.ActiveState, event: Flow2.Event.IfEvent) =
        with(builder) { state.transitionTo(Flow2.State.Done, Flow2.Result.Failure(event.exception)) }
}
