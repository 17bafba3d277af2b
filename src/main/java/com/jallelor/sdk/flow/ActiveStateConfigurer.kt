/*
 * Registers the ActiveState handlers for StartEvent, NewEvent and IfEvent on a state definition
 * builder. Both entry points pack the receiver and the builder into an array. They pass it, with a
 * key pair and this object's identity hash, to transferFunctionArrays. That method either
 * registers directly or forwards through a re-entry. The companion keeps dispatchSeed and
 * dispatchState as shared mutable values: every pass rewrites dispatchState, and each path throws
 * when the value it computes is odd.
 */
package com.jallelor.sdk.flow

import com.tinder.StateMachine

/**
 * Used as the body of the ActiveState definition. configure and invoke both route through
 * transferFunctionArrays with a key pair and this object's identity hash.
 */
internal class ActiveStateConfigurer : (StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<ActiveState>) -> Unit {
    fun configure(state: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<ActiveState>) {
        // forward re-enters transferFunctionArrays with this same key pair.
        transferFunctionArrays(
            arrayOf<Any?>(this, state),
            -1241402716,
            1241402716,
            System.identityHashCode(this)
        )
    }

    override fun invoke(state: StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<ActiveState>) {
        transferFunctionArrays(
            arrayOf<Any?>(this, state),
            745625271,
            -745625270,
            System.identityHashCode(this)
        )
    }

    companion object {
        /**
         * Set by the companion init, and read by register and forward as the base of their
         * arithmetic.
         */
        private var dispatchSeed: Int = 1
        /**
         * Written by each register and forward pass with that pass's value mod 128; the companion
         * init reads it once.
         */
        private var dispatchState: Int = 0

        /**
         * One shared instance, so the identity hash passed as callerID is the same for every call
         * made through it.
         */
        @JvmField
        val INSTANCE = ActiveStateConfigurer()

        init {
            // dispatchState is 0 when this runs, so next is 29 and dispatchSeed becomes 29.
            // Nothing else in ActiveStateConfigurer writes dispatchSeed, so it stays 29.
            val next = dispatchState + 29
            dispatchSeed = next % 128
            if (next % 2 == 0) {
                val trap = 85 / 0
            }
        }

        // The key pair selects the forwarding path when the selector is 1, otherwise the registration body.
        @JvmStatic
        fun transferFunctionArrays(
            nameWithArgs: Array<Any?>,
            xorWith: Int,
            subtractFrom: Int,
            callerID: Int
        ): Any? {
            // The selector mixes both keys with callerID through bitwise terms, so which path runs
            // depends on the identity hash as well as on the keys.
            val notCaller = callerID.inv()
            val notSubtract = subtractFrom.inv()
            val selector = xorWith * 860 + subtractFrom * -858 + (xorWith or callerID) * -859 +
                ((callerID or (xorWith.inv() or notSubtract)).inv() or (notCaller or xorWith).inv()) * 859 +
                ((xorWith or notSubtract).inv() or (notSubtract or notCaller).inv()) * 859
            return if (selector != 1) register(nameWithArgs) else forward(nameWithArgs)
        }

        private fun register(args: Array<Any?>): Any? {
            // args must hold this configurer first and the builder second; any other layout fails
            // here with ClassCastException.
            val `this` = args[0] as ActiveStateConfigurer
            val builder = args[1] as StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<ActiveState>
            // Each handler keeps this builder so that its transitionTo call runs in the
            // ActiveState definition's scope. StartEvent, NewEvent and IfEvent get one handler
            // each.
            builder.on<StartEvent>(StartTransition(builder))
            builder.on<NewEvent>(PayloadTransition(builder))
            builder.on<IfEvent>(IfExceptionTransition(builder))
            // The seed is read only after the three handlers are in place, so a throw below comes
            // after registration has already happened.
            val seed = dispatchSeed
            val common = seed and 0x27
            val rest = (seed or 0x27) and common.inv()
            val doubled = -(-(common shl 1))
            // (rest and doubled) + (rest or doubled) equals rest + doubled, which is seed + 0x27.
            // With dispatchSeed at 29 this gives 68.
            val next = (rest and doubled) + (rest or doubled)
            // Taking mod 128 keeps dispatchState within 0 to 127 for a non-negative sum.
            dispatchState = next % 128
            // 68 is even, so with the seed set by init this branch is skipped and register returns
            // null.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return null
        }

        private fun forward(args: Array<Any?>): Any? {
            // A new two-slot array carries the receiver and the cast builder into the re-entry, so
            // the caller's array is left untouched.
            val forwarded = arrayOfNulls<Any>(2)
            val `this` = args[0] as ActiveStateConfigurer
            forwarded[0] = `this`
            val builder = args[1]
            val seed = dispatchSeed
            val doubled = ((seed xor 0x41) or (seed and 0x41)) shl 1
            val negated = -((seed.inv() and 0x41) or (seed and 0x41.inv()))
            // doubled + negated reduces to seed + 0x41, so from 29 dispatchState becomes 94, which
            // is even.
            val next = (doubled and negated) + (negated or doubled)
            dispatchState = next % 128
            val parity = next % 2
            // The builder is cast before forwarding, so a wrong argument type fails here with
            // ClassCastException before re-entry.
            forwarded[1] = builder as StateMachine.GraphBuilder<State, Event, Result>.StateDefinitionBuilder<ActiveState>
            val callerID = System.identityHashCode(`this`)
            // With dispatchSeed at 29 the parity is 0, so this branch is skipped and the re-entry
            // below runs exactly once.
            if (parity != 0) {
                transferFunctionArrays(forwarded, -1241402716, 1241402716, callerID)
                throw NullPointerException()
            }
            // The re-entry gets the same identity hash as this call, so only the key pair differs
            // from the call that led here.
            transferFunctionArrays(forwarded, -1241402716, 1241402716, callerID)
            // Read again after the re-entry, which may have run register and rewritten
            // dispatchState, but which never changes dispatchSeed.
            val seedAfter = dispatchSeed
            val common = seedAfter and 0x29
            val merged = -(-((seedAfter xor 0x29) or common))
            // This is common + merged, that is seedAfter + 0x29. From 29 that gives 70.
            val after = (common xor merged) + ((merged and common) shl 1)
            // 70 is even, so with the seed set by init forward ends by returning Unit.
            dispatchState = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return Unit
        }
    }
}
