/*
 * Handler for CancelEvent in StartedState. It calls transitionTo through that state's definition
 * builder, in its scope, to move to Idle with a Success side effect, and it never reads the
 * event's contents.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** A cancel after starting returns to Idle and reports Success, as a cancel while running does. */
internal class CancelTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>,
) : (Flow2.State.StartedState, Flow2.Event.CancelEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(state: Flow2.State.StartedState, event: Flow2.Event.CancelEvent) =
        with(builder) { state.transitionTo(Flow2.State.Idle, Flow2.Result.Success) }
}
