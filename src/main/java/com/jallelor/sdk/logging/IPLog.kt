/*
 * Forwards error messages directly to Android's Log.e with the given tag.
 */
package com.jallelor.sdk.logging

import android.util.Log

/** The SDK's logger: writes to the Android log. */
object IPLog {
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
