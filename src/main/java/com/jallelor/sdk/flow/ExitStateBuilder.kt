/*
 * Supplies an empty state definition for the Tinder StateMachine graph, so that state has no valid
 * transitions.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

internal object ExitStateBuilder :
    Function1<StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<*>, Unit> {
    override fun invoke(it: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<*>) {
        // This state defines no transitions.
    }
}
