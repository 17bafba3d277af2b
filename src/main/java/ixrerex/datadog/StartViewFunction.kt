/*
 * Applied to a RUM monitor, starts a view keyed by the given object and named after that object's
 * runtime class name.
 */
package ixrerex.datadog

import com.datadog.android.rum.RumMonitor

internal class StartViewFunction(
    private val view: Any,
    private val attributes: Map<String, Any?>,
) : (RumMonitor) -> Unit {

    override fun invoke(monitor: RumMonitor) {
        monitor.startView(
            key = view,
            name = view.javaClass.name,
            attributes = attributes,
        )
    }
}
