package com.jallelor.sdk.core.exception

/** The SDK's own failure; its subclasses say where it came from. */
open class JalleLorException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
