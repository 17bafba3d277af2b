/*
 * Handles a NewEvent in ActiveState by moving the machine to Done with a ResultEffect that carries
 * the event's payload. Both entry points pack the receiver and arguments into an array and pass
 * it, with a key pair and the receiver's identity hash, to transitionFunctionArrays. That method
 * computes a selector from those numbers and sends the array either to applyEffect, which builds
 * the transition, or to forward. forward rebuilds the array and re-enters with the key pair
 * transitionTo uses. The companion's counters are shared by every instance.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/**
 * builder is the ActiveState definition's builder; applyEffect uses it only for its transitionTo
 * extension.
 */
internal class PayloadTransition(private val builder: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<ActiveState>) :
    ((ActiveState, NewEvent) -> StateMachine.Graph.State.TransitionTo<out State, out Result>) {
    /**
     * transitionTo and invoke pass different key pairs. forward re-enters with the
     * transitionTo pair.
     */
    fun transitionTo(
        activeState: ActiveState,
        newEvent: NewEvent
    ) = transitionFunctionArrays(
        arrayOf<Any?>(this, activeState, newEvent),
        606396724,
        -606396724,
        System.identityHashCode(this)
    ) as StateMachine.Graph.State.TransitionTo<State, Result>

    /**
     * This is what the machine calls when the object is registered with on(...), and its key pair
     * differs from transitionTo's.
     */
    override fun invoke(activeState: ActiveState, newEvent: NewEvent) = transitionFunctionArrays(
        arrayOf<Any?>(this, activeState, newEvent),
        38351474,
        -38351473,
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
            val notSubtract = subtractFrom.inv()
            val notEither = (xorWith or callerID).inv()
            // notEither appears twice, once inside an or and once weighted alone.
            val selector = xorWith * 881 + subtractFrom * 881 +
                ((notSubtract or callerID).inv() or ((notXor or notSubtract).inv() or (notXor or callerID).inv())) * -880 +
                (subtractFrom or (notXor or callerID.inv()).inv() or notEither) * -880 +
                notEither * 880
            // applyEffect and forward both take the array unchanged.
            return if (selector != 1) applyEffect(nameWithArgs) else forward(nameWithArgs)
        }

        // The casts expect receiver, then ActiveState, then NewEvent; any other layout fails with
        // ClassCastException.
        private fun applyEffect(args: Array<Any?>): Any? {
            var `this` = args[0] as PayloadTransition
            var activeState = args[1] as ActiveState
            var newEvent = args[2] as NewEvent
            // Within with, the builder's extension makes a TransitionTo that targets Done and
            // carries ResultEffect(payload).
            val transition = with(`this`.builder) { activeState.transitionTo(Done, ResultEffect(newEvent.payload)) }
            val seed = dispatchState
            val common = seed and 0x1d
            val merged = (seed xor 0x1d) or common
            val next = ((common or merged) shl 1) - (merged xor common)
            dispatchSeed = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return transition
        }

        // Both branches below make the same call, so forward always re-enters with transitionTo's
        // key pair and the receiver's identity hash.
        private fun forward(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            val `this` = args[0] as PayloadTransition
            forwarded[0] = `this`
            val activeState = args[1]
            val newEvent = args[2]
            val seed = dispatchState
            val next = (seed xor 0x17) - ((seed and 0x17) shl 1).inv() - 1
            dispatchSeed = next % 128
            val parity = next % 2
            // The casts check each element before it goes into the new array, so a bad argument
            // fails here rather than after re-entry.
            forwarded[1] = activeState as ActiveState
            forwarded[2] = newEvent as NewEvent
            val transition: StateMachine.Graph.State.TransitionTo<*, *>
            if (parity == 0) {
                transition = transitionFunctionArrays(
                    forwarded,
                    606396724,
                    -606396724,
                    System.identityHashCode(`this`)
                ) as StateMachine.Graph.State.TransitionTo<*, *>
                val trap = 82 / 0
            } else {
                // A result that is not a TransitionTo fails this cast with ClassCastException.
                transition = transitionFunctionArrays(
                    forwarded,
                    606396724,
                    -606396724,
                    System.identityHashCode(`this`)
                ) as StateMachine.Graph.State.TransitionTo<*, *>
            }
            return transition
        }
    }
}
