// Stand-in for the capture SDK's logger (host code): writes through android.util.Log.
package com.ixrerex.commons.log

object Log {
    fun v(tag: String, message: String) = android.util.Log.v(tag, message)

    fun d(tag: String, message: String) = android.util.Log.d(tag, message)

    fun d(tag: String, t: Throwable) = android.util.Log.d(tag, t.toString(), t)

    fun i(tag: String, message: String) = android.util.Log.i(tag, message)

    fun w(tag: String, message: String) = android.util.Log.w(tag, message)

    fun w(tag: String, message: String, t: Throwable) = android.util.Log.w(tag, message, t)

    fun e(tag: String, message: String) = android.util.Log.e(tag, message)

    fun e(tag: String, t: Throwable) = android.util.Log.e(tag, t.toString(), t)

    fun printStackTrace(t: Throwable) = t.printStackTrace()
}
