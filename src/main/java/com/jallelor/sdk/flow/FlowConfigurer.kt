package com.jallelor.sdk.flow

import com.tinder.StateMachine

/** Registers the transitions out of [Flow.State.Idle]. */
internal object FlowConfigurer :
    (StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.Idle>) -> Unit {
    override fun invoke(
        builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.Idle>
    ) {
        builder.attach()
    }

    fun StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.Idle>.attach() {
        // Class matchers fire for every Tick, StartEvent or IfEvent instance, whatever it carries.
        with(StateMachine.Matcher.Companion) {
            // Handlers take this builder so they can call transitionTo within it.
            on(any(Flow.Event.Tick::class.java), TickHandler(this@attach))
            on(any(Flow.Event.StartEvent::class.java), StartTransition(this@attach))
            on(any(Flow.Event.IfEvent::class.java), IdleErrorTransition(this@attach))
        }
    }
}
