/*
 * Applied to a RUM monitor, starts a resource under the given key, method and URL, with the
 * request size as its only attribute, keyed "Request Size".
 */
package ixrerex.datadog

import com.datadog.android.rum.RumMonitor

internal class StartResourceFunction(
    private val resourceKey: String,
    private val method: String,
    private val requestSize: Int,
    private val url: String,
) : (RumMonitor) -> Unit {

    override fun invoke(monitor: RumMonitor) {
        monitor.startResource(
            resourceKey,
            method,
            url,
            mapOf(
                "Request Size" to requestSize,
            ),
        )
    }
}
