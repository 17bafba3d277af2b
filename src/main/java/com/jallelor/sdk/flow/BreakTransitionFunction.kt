package com.jallelor.sdk.flow

import com.tinder.StateMachine

/**
 * Implementing Function2 lets an instance stand in for an (ElseState, ElseEvent) lambda.
 */
internal class BreakTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.ElseState>) : Function2<Flow.State.ElseState, Flow.Event.ElseEvent, StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result>> {
    fun createTransition(elseState: Flow.State.ElseState,
                         elseEvent: Flow.Event.ElseEvent): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        // Unlike Else and Error, no Done target is passed here; the event's value is carried in
        // BreakAction.
        return with(transitionBuilder) { elseState.dontTransition(Flow.Result.BreakAction(elseEvent.value())) }
    }

    override operator fun invoke(elseState: Flow.State.ElseState,
                                 elseEvent: Flow.Event.ElseEvent): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        return createTransition(elseState, elseEvent)
    }
}
