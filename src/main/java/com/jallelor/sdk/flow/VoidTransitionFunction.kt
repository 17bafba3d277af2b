package com.jallelor.sdk.flow

import com.tinder.StateMachine

/**
 * Implementing Function2 lets an instance stand in for an (ElseState, CharEvent) lambda.
 */
internal class VoidTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.ElseState>) : Function2<Flow.State.ElseState, Flow.Event.CharEvent, StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result>> {
    fun createTransition(elseState: Flow.State.ElseState,
                         charEvent: Flow.Event.CharEvent): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        // charEvent is never read, so every CharEvent gives the same VoidAction, with no Done
        // target.
        return with(transitionBuilder) { elseState.dontTransition(Flow.Result.VoidAction) }
    }

    override operator fun invoke(elseState: Flow.State.ElseState,
                                 charEvent: Flow.Event.CharEvent): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        return createTransition(elseState, charEvent)
    }
}
