/*
 * Builds a Tinder StateMachine transition for the else state, wrapping the incoming event's
 * payload in an IfEffect side effect that accompanies the move to Done.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine

/** Moves from [State.ElseState] to [State.Done] when a [Event.NewEvent] arrives. */
internal class ElseTransition(
    private val builder: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.ElseState>
) : Function2<State.ElseState, Event.NewEvent, StateMachine.Graph.State.TransitionTo<State, Result>> {
    override fun invoke(
        elseState: State.ElseState,
        newEvent: Event.NewEvent
    ): StateMachine.Graph.State.TransitionTo<State, Result> {
        return with(builder) {
            // Only the event's payload shapes the side effect; the current state serves solely as
            // the transition's receiver.
            elseState.transitionTo(
                State.Done,
                Result.IfEffect(newEvent.payload())
            )
        }
    }
}
