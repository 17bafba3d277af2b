// Stand-in for the face-capture SDK's native dispatcher (its native library is not available): it
// keeps each dispatch in order, a value, a log record, or Unit for a bare dispatch.
package com.jallelor.sdk.bridge

import com.jallelor.sdk.logging.LogRecord

class NativeDispatcher {
    val dispatched = mutableListOf<Any>()

    fun dispatch() {
        dispatched += Unit
    }

    fun dispatch(value: Int) {
        dispatched += value
    }

    fun dispatch(record: LogRecord) {
        dispatched += record
    }
}
