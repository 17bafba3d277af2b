/*
 * Handler for ProgressEvent in StartedState. It calls dontTransition through the builder, so the
 * machine stays where it is, no side effect is emitted, and the event's value is never read.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Progress after starting is accepted and leaves the state as it is. */
internal class ProgressTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>,
) : (Flow2.State.StartedState, Flow2.Event.ProgressEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(state: Flow2.State.StartedState, event: Flow2.Event.ProgressEvent) =
        with(builder) { state.dontTransition() }
}
