/*
 * Applied to a RUM monitor, records one action of type CUSTOM under the stored name, passing the
 * stored attributes map unchanged.
 */
package ixrerex.datadog

import com.datadog.android.rum.RumActionType
import com.datadog.android.rum.RumMonitor

internal class AddRumActionFunction(
    private val actionName: String,
    private val attributes: Map<String, Any?>,
) : (RumMonitor) -> Unit {
    override fun invoke(monitor: RumMonitor) {
        monitor.addAction(
            RumActionType.CUSTOM,
            actionName,
            attributes,
        )
    }
}
