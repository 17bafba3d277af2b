package com.jallelor.sdk.core.events

import com.jallelor.sdk.events.Event

/** A camera reading, such as its zoom. */
data class FloatReading(val value: Float) : Event()
