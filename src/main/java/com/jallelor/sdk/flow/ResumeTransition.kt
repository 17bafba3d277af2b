/*
 * Maps a resume event received in the waiting state to a move into the resumed state that emits
 * the resume action, using the waiting-state builder as receiver.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine

internal class ResumeTransition(
    private val machine: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.WaitingState>,
) :
    (State.WaitingState, Event.ResumeEvent) -> StateMachine.Graph.State.TransitionTo<State, Result> {
    override fun invoke(from: State.WaitingState, event: Event.ResumeEvent) =
        with(machine) { from.transitionTo(State.ResumedState, Result.ResumeAction) }
}
