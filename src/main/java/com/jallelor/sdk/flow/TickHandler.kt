/*
 * On a Tick while Idle, moves the machine to ActiveState and reports Timeout; FlowConfigurer
 * registers it for every Tick instance.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class TickHandler(
    private val state: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.Idle>
) : (Flow2.State.Idle, Flow2.Event.Tick) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(
        idle: Flow2.State.Idle,
        tick: Flow2.Event.Tick
    ): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> = with(state) {
        // Nothing inside the tick event affects the target or result.
        idle.transitionTo(
            Flow2.State.ActiveState, Flow2.Result.Timeout
        )
    }
}
