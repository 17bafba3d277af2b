// Stand-in for the capture SDK's device utilities (host code): a debug build is a debuggable app.
package com.ixrerex.core.util

import android.content.Context
import android.content.pm.ApplicationInfo

object deviceUtil {
    fun isDebug(context: Context) = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
