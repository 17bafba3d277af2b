/*
 * Applied to a RUM monitor, stops the resource with this key, converting a present response size
 * to Long and passing null when absent, with kind OTHER and no attributes.
 */
package ixrerex.datadog

import com.datadog.android.rum.RumMonitor
import com.datadog.android.rum.RumResourceKind

internal class StopResourceFunction(
    private val resourceKey: String,
    private val statusCode: Int,
    private val responseSize: Int?,
) : (RumMonitor) -> Unit {

    override fun invoke(monitor: RumMonitor) {
        monitor.stopResource(
            resourceKey,
            statusCode,
            responseSize?.toLong(),
            RumResourceKind.OTHER,
            emptyMap(),
        )
    }
}
