package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class TickHandler(
    private val state: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.Idle>
) : (Flow.State.Idle, Flow.Event.Tick) -> StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> {
    override fun invoke(
        idle: Flow.State.Idle,
        tick: Flow.Event.Tick
    ): StateMachine.Graph.State.TransitionTo<Flow.State, Flow.Result> = with(state) {
        // A tick while idle moves to ActiveState and reports Timeout as the side effect.
        idle.transitionTo(
            Flow.State.ActiveState, Flow.Result.Timeout
        )
    }
}
