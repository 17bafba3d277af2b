/*
 * Usable as a (LogRecord) -> Unit callback that hands each record to the owner's native
 * dispatcher.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.logging.LogRecord

internal class LogRecordListener(private val owner: SdkController) : (LogRecord) -> Unit {
    override fun invoke(record: LogRecord) {
        SdkController.nativeDispatcher(owner).dispatch(record)
    }
}
