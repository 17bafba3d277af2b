/*
 * Builds state-machine transitions for error events and for an idle-state case event.
 * ErrorTransition ends a running flow in Done and carries the event's exception in its result.
 * IdleErrorTransition moves an idle state to Done with a case result, and reaches that body
 * through a shared static dispatcher. Its invoke enters through a forwarding step that re-enters
 * the dispatcher, while its transitionTo enters the body directly.
 */
package com.jallelor.sdk.flow

import com.jallelor.sdk.flow.Flow2.Event
import com.jallelor.sdk.flow.Flow2.Result
import com.jallelor.sdk.flow.Flow2.State
import com.tinder.StateMachine

internal class ErrorTransition(
    private val machine: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<State.RunningState>,
) : (State.RunningState, Event.ErrorEvent) -> StateMachine.Graph.State.TransitionTo<State, Result> {

    /**
     * The event's exception is carried into ErrorAction, so the Done transition reports the
     * failure that ended the flow.
     */
    override fun invoke(from: State.RunningState, event: Event.ErrorEvent) =
        with(machine) { from.transitionTo(State.Done, Result.ErrorAction(event.exception)) }
}

internal class IdleErrorTransition(private val builder: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<Idle>) :
    ((Idle, IfEvent) -> StateMachine.Graph.State.TransitionTo<out State, out Result>) {
    fun transitionTo(
        idle: Idle,
        ifEvent: IfEvent
    ) = transitionFunctionArrays(
        arrayOf<Any?>(this, idle, ifEvent),
        -2037620527,
        2037620527,
        System.identityHashCode(this)
    ) as StateMachine.Graph.State.TransitionTo<State, Result>

    /**
     * This key pair makes the dispatcher's selector sum equal 1, so the call goes through forward,
     * which re-enters with the same pair transitionTo uses and ends in the same transition body.
     */
    override fun invoke(idle: Idle, ifEvent: IfEvent) = transitionFunctionArrays(
        arrayOf<Any?>(this, idle, ifEvent),
        1544572902,
        -1544572901,
        System.identityHashCode(this)
    ) as StateMachine.Graph.State.TransitionTo<out State, out Result>

    companion object {
        private var dispatchSeed: Int = 1
        private var dispatchState: Int = 0

        // The key pair selects the forwarding path when the selector is 1, otherwise the transition body.
        @JvmStatic
        fun transitionFunctionArrays(
            nameWithArgs: Array<Any?>,
            xorWith: Int,
            subtractFrom: Int,
            callerID: Int
        ): Any? {
            val notXor = xorWith.inv()
            val result: Any?
            if (xorWith * -623 + subtractFrom * -623 + notXor * -624 +
                (notXor or subtractFrom) * 624 + (xorWith or subtractFrom) * 624 != 1
            ) {
                // The casts fix the argument order: receiver at index 0, idle state at 1, event at
                // 2; a mismatched array throws ClassCastException here.
                var `this` = nameWithArgs[0] as IdleErrorTransition
                var idle = nameWithArgs[1] as Idle
                var ifEvent = nameWithArgs[2] as IfEvent
                // with(builder) supplies the receiver that transitionTo needs; the idle state goes
                // to Done and the result wraps the event's case.
                result = with(`this`.builder) { idle.transitionTo(Done, CaseAction(ifEvent.case)) }
                val seed = dispatchSeed
                val common = seed and 0x3b
                val doubled = ((seed xor 0x3b) or common) shl 1
                val negated = -((seed or 0x3b) and common.inv())
                val next = ((doubled or negated) shl 1) - (negated xor doubled)
                dispatchState = next % 128
                val parity = next % 2
            } else {
                result = forward(nameWithArgs)
            }
            return result
        }

        // Copies the three arguments into a fresh array, casting each to its expected type, then
        // dispatches again with the key pair that selects the body, so the value returned is the
        // transition built there.
        private fun forward(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            val `this` = args[0] as IdleErrorTransition
            forwarded[0] = `this`
            val idle = args[1]
            val ifEvent = args[2]
            val seed = dispatchSeed
            val common = seed and 0x5b
            val next = ((((seed xor 0x5b) or common) shl 1) - (-((seed or 0x5b) and common.inv())).inv()) - 1
            dispatchState = next % 128
            val parity = next % 2
            forwarded[1] = idle as Idle
            forwarded[2] = ifEvent as IfEvent
            val transition = transitionFunctionArrays(
                forwarded,
                -2037620527,
                2037620527,
                System.identityHashCode(`this`)
            ) as StateMachine.Graph.State.TransitionTo<*, *>
            val seedAfter = dispatchSeed
            val low = seedAfter and 0xd
            val merged = (seedAfter xor 0xd) or low
            val after = (low and merged) + (merged or low)
            dispatchState = after % 128
            if (after % 2 != 0) {
                val trap = 70 / 0
            }
            return transition
        }
    }
}
