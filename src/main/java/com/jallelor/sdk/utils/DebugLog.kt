package com.jallelor.sdk.utils

/** Debug logging helpers. */
object DebugLog {
    /** The log tag for [owner]: its class's simple name. */
    fun tag(owner: Any): String = owner.javaClass.simpleName
}
