/*
 * Handler for ReadyEvent in StartedState. It moves to RunningState through the builder's
 * transitionTo and passes no side effect, so observers see only the state change; the event's own
 * fields are never read.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Once ready after starting, the flow runs (RunningState); there is no side effect. */
internal class ReadyTransition(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>,
) : (Flow2.State.StartedState, Flow2.Event.ReadyEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(state: Flow2.State.StartedState, event: Flow2.Event.ReadyEvent) =
        with(builder) { state.transitionTo(Flow2.State.RunningState) }
}
