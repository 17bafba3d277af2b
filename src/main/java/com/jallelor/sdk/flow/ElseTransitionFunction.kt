package com.jallelor.sdk.flow

import com.tinder.StateMachine

/**
 * Implementing Function2 lets an instance stand in for an (ElseState, StepInput) lambda.
 */
internal class ElseTransitionFunction(private val transitionBuilder: StateMachine.a_2<Flow2.State, Flow2.Event, Flow2.Result>.a_3) : Function2<Flow2.State.ElseState, Flow2.Event.StepInput, StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result>> {
    fun createTransition(elseState: Flow2.State.ElseState,
                         stepInput: Flow2.Event.StepInput): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        // Done is passed as the target, and the step input's value is carried in ElseAction.
        return transitionBuilder.e(elseState, Flow2.State.Done, Flow2.Result.ElseAction(stepInput.value()))
    }

    override operator fun invoke(elseState: Flow2.State.ElseState,
                                 stepInput: Flow2.Event.StepInput): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return createTransition(elseState, stepInput)
    }
}
