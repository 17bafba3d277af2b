/*
 * Turns an IfEvent received in ElseState into a move to Done that reports an ErrorAction, so the
 * machine does not stay in ElseState when an error arrives.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.core.exception.JalleLorException
import com.tinder.StateMachine

internal class ErrorTransitionFunction(private val transitionBuilder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.ElseState>) : Function2<Flow2.State.ElseState, Flow2.Event.IfEvent, StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result>> {
    /**
     * The cast requires the IfEvent's value to be a JalleLorException. Any other value throws
     * ClassCastException while the transition is built, before a TransitionTo is returned.
     */
    fun createTransition(elseState: Flow2.State.ElseState, ifEvent: Flow2.Event.IfEvent): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        // ifEvent.value() is the event's JalleLorException; Done is passed as the target.
        return with(transitionBuilder) { elseState.transitionTo(Flow2.State.Done, Flow2.Result.ErrorAction(ifEvent.value() as JalleLorException)) }
    }

    /**
     * Implementing invoke lets this object be used wherever the graph builder takes a (state,
     * event) function.
     */
    override operator fun invoke(elseState: Flow2.State.ElseState,
                                 ifEvent: Flow2.Event.IfEvent): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
        return createTransition(elseState, ifEvent)
    }
}
