/*
 * Turns a Cancel event received while Running into a transition back to Idle that reports Success.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal class CancelHandler(
    private val state: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.Running>
) : (Flow2.State.Running, Flow2.Event.Cancel) -> StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> {
    override fun invoke(
        running: Flow2.State.Running,
        cancel: Flow2.Event.Cancel
    ): StateMachine.Graph.State.TransitionTo<Flow2.State, Flow2.Result> = with(state) {
        // transitionTo resolves only inside the builder scope that with(state) opens; nothing
        // inside the cancel event affects the result.
        running.transitionTo(
            Flow2.State.Idle, Flow2.Result.Success
        )
    }
}
