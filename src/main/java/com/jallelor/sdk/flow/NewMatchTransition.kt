/*
 * Builds the transition GraphBuilder registers for NewEvent in Running, wrapping the event payload
 * in a CharEffect side effect that accompanies the move to Done.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine

/** Moves from [State.Running] to [State.Done] when a [Event.NewEvent] arrives. */
internal class NewMatchTransition(
    private val builder: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.Running>
) : Function2<State.Running, Event.NewEvent, StateMachine.Graph.State.TransitionTo<State, Result>> {
    override fun invoke(
        running: State.Running,
        newEvent: Event.NewEvent
    ): StateMachine.Graph.State.TransitionTo<State, Result> {
        return with(builder) {
            // CharEffect, rather than ElseTransition's IfEffect, marks a NewEvent handled in
            // Running instead of ElseState.
            running.transitionTo(
                State.Done,
                Result.CharEffect(newEvent.payload())
            )
        }
    }
}
