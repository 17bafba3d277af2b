/*
 * Moves a state of type S to StartedState with a Success result when a StartEvent arrives; because
 * it is generic over S, it can be registered on the definition of any state type.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class StartTransition<S : Flow2.State>(
    private val builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<S>,
) : (S, Flow2.Event.StartEvent) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {

    override fun invoke(
        state: S,
        event: Flow2.Event.StartEvent,
    ) = transition(state, event)

    fun transition(
        state: S,
        event: Flow2.Event.StartEvent,
    ) = with(builder) {
        state.transitionTo(
            Flow2.State.StartedState,
            Flow2.Result.Success
        )
    }
}
