/*
 * Wraps a camera failure either around a cause, using the cause's string as the message, or around
 * a message alone.
 */
package com.jallelor.sdk.core.exception

import android.content.Context

/** A camera failure: a session error or a failed camera coroutine ([cause]), or a described fault. */
class CameraException : Exception {
    constructor(context: Context, cause: Throwable) : super(cause.toString(), cause)
    constructor(context: Context, message: String) : super(message)
}
