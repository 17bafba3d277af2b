/*
 * Gives the transition for a Running flow that receives Finish: it moves to Finished and reports
 * the event's outcome as a Finish result.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class TransitionLambda(
    private val stateBuilder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.Running>
) :
    Function2<Flow2.State.Running, Flow2.Event.Finish, StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result>> {
    override fun invoke(running: Flow2.State.Running, finish: Flow2.Event.Finish) =
        with(stateBuilder) {
            // transitionTo is an extension on the state definition builder, so it is only callable
            // inside with(stateBuilder).
            running.transitionTo(
                Flow2.State.Finished,
                Flow2.Result.Finish(finish.getOutcome())
            )
        }
}
