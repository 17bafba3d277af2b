package com.jallelor.sdk.flow

import com.tinder.StateMachine

/**
 * Implementing Function2 lets an instance stand in for an (ElseState, StepInput) lambda.
 */
internal class ElseTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.ElseState>) : Function2<Flow.State.ElseState, Flow.Event.StepInput, StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result>> {
    fun createTransition(elseState: Flow.State.ElseState,
                         stepInput: Flow.Event.StepInput): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        // Done is passed as the target, and the step input's value is carried in ElseAction.
        return with(transitionBuilder) { elseState.transitionTo(Flow.State.Done, Flow.Result.ElseAction(stepInput.value())) }
    }

    override operator fun invoke(elseState: Flow.State.ElseState,
                                 stepInput: Flow.Event.StepInput): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
        return createTransition(elseState, stepInput)
    }
}
