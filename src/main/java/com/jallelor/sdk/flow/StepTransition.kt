/*
 * Handler for StepInput in StartedState. It calls dontTransition through the builder, so a step
 * keeps the machine in StartedState, emits no side effect and leaves its input unread.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** A step input after starting is accepted and leaves the state as it is. */
internal class StepTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>,
) : (Flow2.State.StartedState, Flow2.Event.StepInput) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(state: Flow2.State.StartedState, event: Flow2.Event.StepInput) =
        with(builder) { state.dontTransition() }
}
