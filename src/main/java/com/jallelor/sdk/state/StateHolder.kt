/*
 * Nests a sealed set of states and a snapshot record. The top-level toResult turns only a failed
 * state into a failed result that carries its error.
 */
package com.jallelor.sdk.state

/** A capture's state as it changes, and snapshots of its readings. */
class StateHolder {
    sealed class State {
        data object Loading : State()

        /**
         * The value may be null, and any Number subtype is accepted.
         */
        data class Progress(val value: Number?) : State()

        data object Completed : State()

        data class Failed(val error: Throwable) : State()
    }

    data class Snapshot(val counter: Int, val ratio: Float, val timestamp: Long)
}

/** The result a state stands for: a failure for [StateHolder.State.Failed], else the state itself. */
fun toResult(state: StateHolder.State): Result<StateHolder.State> =
    if (state is StateHolder.State.Failed) Result.failure(state.error) else Result.success(state)
