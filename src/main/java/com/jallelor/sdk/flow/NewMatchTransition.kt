package com.jallelor.sdk.flow

import com.tinder.StateMachine
import kotlin.jvm.functions.Function2

/** Moves from [State.CharState] to [State.Done] when a [Event.NewEvent] arrives. */
internal class NewMatchTransition(
    private val builder: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.CharState>
) : Function2<State.CharState, Event.NewEvent, StateMachine.Graph.State.TransitionTo<State, Result>> {
    override fun invoke(
        charState: State.CharState,
        newEvent: Event.NewEvent
    ): StateMachine.Graph.State.TransitionTo<State, Result> {
        return with(builder) {
            // This only builds the transition; the machine then moves to Done and reports a
            // CharEffect carrying the event's payload as side effect.
            charState.transitionTo(
                State.Done,
                Result.CharEffect(newEvent.payload())
            )
        }
    }
}
