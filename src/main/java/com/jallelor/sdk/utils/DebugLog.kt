package com.jallelor.sdk.utils

/** Log tags for the SDK's pieces. */
object DebugLog {
    /** The tag for [owner]: its class's simple name. */
    fun tagOf(owner: Any): String = owner.javaClass.simpleName
}
