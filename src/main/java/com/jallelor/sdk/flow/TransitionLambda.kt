package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class TransitionLambda(
    private val stateBuilder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.Running>
) :
    Function2<Flow.State.Running, Flow.Event.Finish, StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result>> {
    /**
     * Moves Running to Finished on Finish, passing the event's outcome on as a Finish result.
     */
    override fun invoke(running: Flow.State.Running, finish: Flow.Event.Finish) =
        with(stateBuilder) {
            running.transitionTo(
                Flow.State.Finished,
                Flow.Result.Finish(finish.getOutcome())
            )
        }
}
