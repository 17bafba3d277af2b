package com.jallelor.sdk.utils

/** The log tag for this object, as [DebugLog.tag] gives it. */
fun Any.logTag(): String = DebugLog.tag(this)
