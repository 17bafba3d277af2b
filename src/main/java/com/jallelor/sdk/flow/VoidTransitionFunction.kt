/*
 * Answers a CharEvent in ElseState by keeping the machine where it is and reporting VoidAction.
 * The event's content is never read.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class VoidTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.ElseState>) : Function2<Flow2.State.ElseState, Flow2.Event.CharEvent, StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result>> {
    /**
     * charEvent is unused, so every CharEvent gives the same result. BreakTransitionFunction
     * differs here, since it passes its event's value on.
     */
    fun createTransition(elseState: Flow2.State.ElseState,
                         charEvent: Flow2.Event.CharEvent): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return with(transitionBuilder) { elseState.dontTransition(Flow2.Result.VoidAction) }
    }

    override operator fun invoke(elseState: Flow2.State.ElseState,
                                 charEvent: Flow2.Event.CharEvent): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return createTransition(elseState, charEvent)
    }
}
