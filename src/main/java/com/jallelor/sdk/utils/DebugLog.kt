/*
 * Every helper returns the simple name of the object's runtime class, so a subclass logs under its
 * own name. dispatch logs under DebugLog's own tag, writes null for empty args, and returns
 * Log.d's int.
 */
package com.jallelor.sdk.utils

import android.util.Log

/** Debug logging helpers. */
object DebugLog {
    /** The log tag for [owner]: its class's simple name. */
    fun tag(owner: Any): String = owner.javaClass.simpleName

    // Other names the SDK's parts use for [tag].
    fun tagOf(owner: Any): String = tag(owner)

    fun tagFor(owner: Any): String = tag(owner)

    fun scopeName(owner: Any): String = tag(owner)

    fun describe(owner: Any): String = tag(owner)

    fun d(owner: Any): String = tag(owner)

    /** Writes a debug line naming the dispatching object (the first argument). */
    fun dispatch(args: Array<Any?>, key: Int, check: Int, seed: Int): Any? =
        Log.d(tag(this), "dispatch from ${args.firstOrNull()?.let { tag(it) }}")
}
