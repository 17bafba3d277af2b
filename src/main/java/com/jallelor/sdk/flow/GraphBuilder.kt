package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine
import kotlin.jvm.functions.Function1

/** Registers the event handlers of [State.Running]. */
internal object GraphBuilder :
    Function1<StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.Running>, Unit> {
    override fun invoke(it: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.Running>) {
        with(it) {
            // Handlers keep the builder because transitionTo exists only inside the definition
            // builder's scope.
            // Matcher.any matches any instance of the class, subclasses included.
            on(StateMachine.Matcher.any(Event.Cancel::class.java), CancelHandler(it))

            on(StateMachine.Matcher.any(Event.NewEvent::class.java), NewMatchTransition(it))

            on(StateMachine.Matcher.any(Event.IfEvent::class.java), ErrorInputHandler(it))
        }
    }
}
