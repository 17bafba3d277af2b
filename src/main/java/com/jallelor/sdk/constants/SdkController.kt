/*
 * Keeps its dispatcher and result collector private and exposes them only through internal
 * companion functions, such as SdkController.nativeDispatcher(controller), so only code in this
 * module can reach them.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.bridge.NativeDispatcher
import com.jallelor.sdk.results.SdkResult
import kotlinx.coroutines.flow.FlowCollector

/** Passes the SDK's values, log records and results on: to the native side, and to the host's result collector. */
class SdkController(
    private val nativeDispatcher: NativeDispatcher,
    private val resultCollector: FlowCollector<SdkResult>,
) {
    companion object {
        internal fun nativeDispatcher(owner: SdkController): NativeDispatcher = owner.nativeDispatcher

        internal fun resultCollector(owner: SdkController): FlowCollector<SdkResult> = owner.resultCollector
    }
}
