/*
 * Maps each Stage ordinal to an action code; every stage other than the three set here keeps 0,
 * the array's default value.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.state.stateholder.Stage

/** The action each [Stage] maps to, by ordinal: 1 start, 2 stop, 3 cancel, 0 none. */
internal object StateMapping {
    @JvmField
    val switchMap = IntArray(Stage.entries.size).also {
        it[Stage.STARTED.ordinal] = 1
        it[Stage.STOPPED.ordinal] = 2
        it[Stage.CANCELLED.ordinal] = 3
    }
}
