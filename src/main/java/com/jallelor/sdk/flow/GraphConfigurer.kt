/*
 * Wires the running state's outgoing edges: advance and error events are handled by their
 * transition classes, which receive the same builder, while update events are handled inline.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine

internal object GraphConfigurer :
    (StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.RunningState>) -> Unit {

    override fun invoke(transition: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.RunningState>) =
        transition.configure()

    // Registers the transitions out of the running state.
    private fun StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.RunningState>.configure() {
        on(StateMachine.Matcher.any(Event.AdvanceEvent::class.java), AdvanceTransition(this))
        // Update events land in the advanced state too, but emit the resume action rather than the
        // advance action.
        on(StateMachine.Matcher.any(Event.UpdateEvent::class.java)) { transitionTo(State.AdvancedState, Result.ResumeAction) }
        on(StateMachine.Matcher.any(Event.ErrorEvent::class.java), ErrorTransition(this))
    }
}
