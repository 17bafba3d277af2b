/*
 * Handler for SuccessEvent in StartedState. It moves to Done with a Success side effect through
 * the builder's transitionTo, after which how later events are handled depends on Done's own
 * definition.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Success after starting ends the flow in Done and reports Success. */
internal class SuccessTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>,
) : (Flow2.State.StartedState, Flow2.Event.SuccessEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(state: Flow2.State.StartedState, event: Flow2.Event.SuccessEvent) =
        with(builder) { state.transitionTo(Flow2.State.Done, Flow2.Result.Success) }
}
