/*
 * Connects each event type the started state accepts to its own transition object when the graph
 * for that state is defined. Each transition receives the same builder, which it later needs to
 * build its transitionTo result.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

// Registers the transitions of the started state, one per event type.
internal object MatcherRegistrar :
    (StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>) -> Unit {
    /**
     * invoke lets the object itself be passed where a StartedState definition block is expected;
     * it only runs registerMatchers on the given builder.
     */
    override fun invoke(
        builder: StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>,
    ) {
        builder.registerMatchers()
    }

    fun StateMachine.GraphBuilder<Flow2.State, Flow2.Event, Flow2.Result>.StateDefinitionBuilder<Flow2.State.StartedState>.registerMatchers() {
        // Each call pairs a matcher that accepts any event of the given class with a transition
        // that holds this builder.
        on(
            StateMachine.Matcher.any(Flow2.Event.ReadyEvent::class.java),
            ReadyTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow2.Event.ProgressEvent::class.java),
            ProgressTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow2.Event.CancelEvent::class.java),
            CancelTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow2.Event.SuccessEvent::class.java),
            SuccessTransition(this),
        )
        // Errors in this state use the transition typed for StartedState rather than the one for
        // ActiveState.
        on(
            StateMachine.Matcher.any(Flow2.Event.ErrorEvent::class.java),
            StartedErrorTransition(this),
        )
        on(
            StateMachine.Matcher.any(Flow2.Event.StepInput::class.java),
            StepTransition(this),
        )
    }
}
