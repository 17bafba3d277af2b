/*
 * Supplies how an ElseState answers a StepInput event: the machine moves to Done and reports an
 * ElseAction that holds the step input's value.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class ElseTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.ElseState>) : Function2<Flow2.State.ElseState, Flow2.Event.StepInput, StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result>> {
    /**
     * Uses the state definition builder passed in at construction. After this transition, later
     * events are handled by the transitions defined for Done, not by those of ElseState.
     */
    fun createTransition(elseState: Flow2.State.ElseState,
                         stepInput: Flow2.Event.StepInput): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return with(transitionBuilder) { elseState.transitionTo(Flow2.State.Done, Flow2.Result.ElseAction(stepInput.value())) }
    }

    override operator fun invoke(elseState: Flow2.State.ElseState,
                                 stepInput: Flow2.Event.StepInput): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return createTransition(elseState, stepInput)
    }
}
