/*
 * Applied to a RUM monitor, stops the view registered under the given key object, with the given
 * attributes.
 */
package ixrerex.datadog

import com.datadog.android.rum.RumMonitor

internal class StopViewFunction(
    private val view: Any,
    private val attributes: Map<String, Any?>,
) : (RumMonitor) -> Unit {

    override fun invoke(monitor: RumMonitor) {
        monitor.stopView(
            key = view,
            attributes = attributes,
        )
    }
}
