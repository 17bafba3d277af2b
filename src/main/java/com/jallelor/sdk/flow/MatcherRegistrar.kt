package com.jallelor.sdk.flow

import com.tinder.StateMachine

// Registers the transitions of the started state, one per event type.
internal object MatcherRegistrar :
    (StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>) -> Unit {
    /**
     * Implementing the function type lets this object be passed directly as the definition block
     * for the started state.
     */
    override fun invoke(
        builder: StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>,
    ) {
        builder.registerMatchers()
    }

    /**
     * Each event class gets one transition, matched on type alone, so every instance of that class
     * takes it. Events of other classes get no transition from this state.
     */
    fun StateMachine.GraphBuilder<Flow.State, Flow.Event, Flow.Result>.StateDefinitionBuilder<Flow.State.StartedState>.registerMatchers() {
        // Transitions receive this builder because transitionTo is only reachable through it.
        on(
            StateMachine.Matcher.any(Flow.Event.ReadyEvent::class.java),
            ReadyTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow.Event.ProgressEvent::class.java),
            ProgressTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow.Event.CancelEvent::class.java),
            CancelTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow.Event.SuccessEvent::class.java),
            SuccessTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow.Event.ErrorEvent::class.java),
            StartedErrorTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow.Event.StepInput::class.java),
            StepTransition(this),
        )
    }
}
