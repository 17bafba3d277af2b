// Stand-in for the capture SDK's analytics (host code): events are kept in order here instead of
// being sent.
package com.ixrerex.analytics

object Analytics {
    val events: MutableList<MobileEvents> = java.util.Collections.synchronizedList(mutableListOf())

    fun add(event: MobileEvents) {
        events += event
    }
}

class MobileEvents private constructor(val type: String, val name: String, val info: MetaInfo) {
    override fun toString() = "$type/$name ${info.values}"

    companion object {
        fun misc(name: String, info: MetaInfo) = MobileEvents("misc", name, info)
    }
}

class MetaInfo {
    val values = linkedMapOf<String, Any?>()

    fun put(key: String, value: Any?) = apply { values[key] = value }
}
