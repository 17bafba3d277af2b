package com.jallelor.sdk.flow

import com.tinder.StateMachine

/**
 * Handles a NewEvent in the Idle state; builder is the Idle definition's builder and is read only
 * in the transition body, for its transitionTo extension.
 */
internal class CharTransition(private val builder: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<Idle>) :
    ((Idle, NewEvent) -> StateMachine.Graph.State.TransitionTo<out State, out Result>) {
    /**
     * Packs the receiver and both arguments into one array and routes them through
     * transitionFunctionArrays with this key pair and the receiver's identity hash; the result is
     * cast unchecked.
     */
    fun transitionTo(
        idle: Idle,
        newEvent: NewEvent
    ) = transitionFunctionArrays(
        arrayOf<Any?>(this, idle, newEvent),
        1960055039,
        -1960055039,
        System.identityHashCode(this)
    ) as StateMachine.Graph.State.TransitionTo<State, Result>

    /**
     * Flow2 reaches this through on(...) when Idle gets a NewEvent; it differs from transitionTo
     * in its key pair and its out-projected cast.
     */
    override fun invoke(idle: Idle, newEvent: NewEvent) = transitionFunctionArrays(
        arrayOf<Any?>(this, idle, newEvent),
        1430664023,
        -1430664022,
        System.identityHashCode(this)
    ) as StateMachine.Graph.State.TransitionTo<out State, out Result>

    companion object {
        // Both counters live in the companion, so every CharTransition instance shares them, and
        // nothing synchronizes their updates.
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
            val notSubtract = subtractFrom.inv()
            val notCaller = callerID.inv()
            // shared is computed once and used twice in the selector below, once inside an or and
            // once on its own.
            val shared = (notSubtract or xorWith).inv() or (notSubtract or notCaller).inv() or (notCaller or xorWith).inv()
            val notXor = xorWith.inv()
            val result: Any?
            if (xorWith * -589 + subtractFrom * 591 +
                ((callerID or (notXor or subtractFrom)).inv() or shared) * 590 +
                shared * -1180 +
                ((notXor or notCaller).inv() or (subtractFrom or notCaller).inv()) * 590 != 1
            ) {
                // The casts expect the layout the entry points build, receiver then Idle then
                // NewEvent; any other array fails with ClassCastException or an index error.
                var `this` = nameWithArgs[0] as CharTransition
                var idle = nameWithArgs[1] as Idle
                var newEvent = nameWithArgs[2] as NewEvent

                // with brings the builder's transitionTo extension into scope; the result tells
                // the machine to move to Done and emit a CharEffect carrying the event's payload.
                result = with(`this`.builder) { idle.transitionTo(Done, CharEffect(newEvent.payload)) }
                val seed = dispatchSeed
                val next = ((seed or 0x73) shl 1) - (seed xor 0x73)
                dispatchState = next % 128
                val parity = next % 2
            } else {
                result = forward(nameWithArgs)
            }
            return result
        }

        private fun forward(args: Array<Any?>): Any? {
            val forwarded = arrayOfNulls<Any>(3)
            val `this` = args[0] as CharTransition
            forwarded[0] = `this`
            val idle = args[1]
            val newEvent = args[2]
            val next = dispatchSeed + 45
            dispatchState = next % 128
            val parity = next % 2
            forwarded[1] = idle as Idle
            forwarded[2] = newEvent as NewEvent
            // This is the same identity hash that transitionTo and invoke pass.
            val callerID = System.identityHashCode(`this`)
            if (parity != 0) {
                val transition = transitionFunctionArrays(
                    forwarded,
                    1960055039,
                    -1960055039,
                    callerID
                ) as StateMachine.Graph.State.TransitionTo<*, *>
                throw NullPointerException()
            }
            // Re-enters with the key pair transitionTo uses; a result that is not a TransitionTo
            // fails the cast.
            return transitionFunctionArrays(
                forwarded,
                1960055039,
                -1960055039,
                callerID
            ) as StateMachine.Graph.State.TransitionTo<*, *>
        }
    }
}
