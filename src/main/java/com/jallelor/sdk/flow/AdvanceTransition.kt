/*
 * Maps an advance event received in the running state to a move into the advanced state that emits
 * the advance action, for registration by GraphConfigurer.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine

internal class AdvanceTransition(
    private val machine: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.RunningState>,
) : (State.RunningState, Event.AdvanceEvent) -> StateMachine.Graph.State.TransitionTo<State, Result> {
    override fun invoke(from: State.RunningState, event: Event.AdvanceEvent) =
        with(machine) { from.transitionTo(State.AdvancedState, Result.AdvanceAction) }
}
