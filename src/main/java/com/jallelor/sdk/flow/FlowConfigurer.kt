package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Registers the transitions out of [Flow2.State.Idle]. */
internal object FlowConfigurer :
    (StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.Idle>) -> Unit {
    override fun invoke(
        builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.Idle>
    ) {
        builder.attach()
    }

    fun StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.Idle>.attach() {
        // Class matchers fire for every Tick, StartEvent or IfEvent instance, whatever it carries.
        with(StateMachine.Matcher.Companion) {
            // Handlers take this builder so they can call transitionTo within it.
            on(any(Flow2.Event.Tick::class.java), TickHandler(this@attach))
            on(any(Flow2.Event.StartEvent::class.java), StartTransition(this@attach))
            on(any(Flow2.Event.IfEvent::class.java), IdleErrorTransition(this@attach))
        }
    }
}
