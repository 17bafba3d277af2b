// Stand-in for Datadog's RUM monitor (com.datadoghq:dd-sdk-android-rum 2.x is not served): a plain
// monitor that records each call with its arguments, in order, instead of sending RUM events.
package com.datadog.android.rum

/**
 * Datadog's RumMonitor is an interface obtained from GlobalRumMonitor; this is a concrete class
 * anyone can construct, and it sends nothing.
 */
class RumMonitor {
    /** Each call as [method name, arguments...]. */
    val calls = mutableListOf<List<Any?>>()

    fun addAction(type: RumActionType, name: String, attributes: Map<String, Any?>) {
        calls += listOf("addAction", type, name, attributes)
    }

    fun startView(key: Any, name: String, attributes: Map<String, Any?>) {
        calls += listOf("startView", key, name, attributes)
    }

    fun stopView(key: Any, attributes: Map<String, Any?>) {
        calls += listOf("stopView", key, attributes)
    }

    fun startResource(key: String, method: String, url: String, attributes: Map<String, Any?>) {
        calls += listOf("startResource", key, method, url, attributes)
    }

    fun stopResource(key: String, statusCode: Int?, size: Long?, kind: RumResourceKind, attributes: Map<String, Any?>) {
        calls += listOf("stopResource", key, statusCode, size, kind, attributes)
    }

    fun stopResourceWithError(
        key: String,
        statusCode: Int?,
        message: String,
        source: RumErrorSource,
        throwable: Throwable,
        attributes: Map<String, Any?> = emptyMap()
    ) {
        calls += listOf("stopResourceWithError", key, statusCode, message, source, throwable, attributes)
    }
}
