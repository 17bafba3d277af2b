/*
 * Supplies a Tinder state machine graph with how an ElseState answers an ElseEvent: the machine
 * stays in the same ElseState and reports a BreakAction that carries the event's value.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class BreakTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.ElseState>) : Function2<Flow2.State.ElseState, Flow2.Event.ElseEvent, StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result>> {
    /**
     * Runs in the builder's scope, because dontTransition is an extension defined there. Its
     * result is a TransitionTo that keeps the current state.
     */
    fun createTransition(elseState: Flow2.State.ElseState,
                         elseEvent: Flow2.Event.ElseEvent): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return with(transitionBuilder) { elseState.dontTransition(Flow2.Result.BreakAction(elseEvent.value())) }
    }

    override operator fun invoke(elseState: Flow2.State.ElseState,
                                 elseEvent: Flow2.Event.ElseEvent): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return createTransition(elseState, elseEvent)
    }
}
