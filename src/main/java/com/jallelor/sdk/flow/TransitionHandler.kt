/*
 * Reacts to state-machine transitions: each valid transition's side effect is passed, together
 * with the transition and host, to processResult in a coroutine launched from the host with the
 * given context. Invalid transitions are ignored. The class is itself a function of a transition,
 * so it can be registered directly as the machine's transition listener.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.jallelor.sdk.utils.DebugLog
import com.tinder.StateMachine
import java.util.Objects
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch

internal class TransitionHandler(
    private val machine: StateMachine.GraphBuilder<State, Event, Result>,
    private val host: Flow,
    private val scope: CoroutineContext,
) : (StateMachine.Transition<out State, out Event, out Result>) -> Unit {
    /**
     * Listener entry point; it only forwards to onTransition.
     */
    override fun invoke(transition: StateMachine.Transition<out State, out Event, out Result>) {
        onTransition(transition)
    }

    fun onTransition(transition: StateMachine.Transition<out State, out Event, out Result>) {
        when (transition) {
            is StateMachine.Transition.Valid -> {
                val effect = transition.sideEffect

                // Tag and message parts are computed but not written out.
                DebugLog.tagOf(machine)
                Objects.toString(transition.toState)
                Objects.toString(effect)

                // The work runs in a launched coroutine, so the listener returns before
                // processResult finishes.
                host.launch(scope) {
                    processResult(effect, transition, host)
                }
            }
            else -> {}
        }
    }
}
