/*
 * Registers handlers on one state definition so that step input, launch, cancel, view update and
 * complete events are all accepted while the machine stays in its current state.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine

internal object TransitionRegistrar :
    (StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State>) -> Unit {
    override fun invoke(machine: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State>) {
        with(machine) {
            // Matching by class covers every instance of the event type, and dontTransition keeps
            // the current state without attaching a side effect.
            on(StateMachine.Matcher.any(Event.StepInput::class.java)) { dontTransition() }

            on(StateMachine.Matcher.any(Event.Launch::class.java)) { dontTransition() }

            on(StateMachine.Matcher.any(Event.Cancel::class.java)) { dontTransition() }

            on(StateMachine.Matcher.any(Event.ViewUpdate::class.java)) { dontTransition() }

            on(StateMachine.Matcher.any(Event.Complete::class.java)) { dontTransition() }
        }
    }
}
