/*
 * Applied to a RUM monitor, stops the resource with this key as an error, passing the status code
 * and the exception, with the error source set to NETWORK.
 */
package ixrerex.datadog

import com.datadog.android.rum.RumErrorSource
import com.datadog.android.rum.RumMonitor

internal class StopResourceWithErrorFunction(
    private val resourceKey: String,
    private val statusCode: Int,
    private val exception: Exception,
) : (RumMonitor) -> Unit {
    override fun invoke(monitor: RumMonitor) {
        monitor.stopResourceWithError(
            resourceKey,
            statusCode,
            "",
            RumErrorSource.NETWORK,
            exception,
        )
    }
}
