package com.jallelor.sdk.flow

import com.jallelor.sdk.core.exception.JalleLorException
import com.tinder.StateMachine

/**
 * Implementing Function2 lets an instance stand in for an (ElseState, IfEvent) lambda.
 */
internal class ErrorTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.ElseState>) : Function2<Flow.State.ElseState, Flow.Event.IfEvent, StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result>> {
    fun createTransition(elseState: Flow.State.ElseState, ifEvent: Flow.Event.IfEvent): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        // ifEvent.value() is the event's JalleLorException; Done is passed as the target.
        return with(transitionBuilder) { elseState.transitionTo(Flow.State.Done, Flow.Result.ErrorAction(ifEvent.value() as JalleLorException)) }
    }

    override operator fun invoke(elseState: Flow.State.ElseState,
                                 ifEvent: Flow.Event.IfEvent): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        return createTransition(elseState, ifEvent)
    }
}
