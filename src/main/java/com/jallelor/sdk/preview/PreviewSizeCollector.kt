/*
 * Handles each received preview size by running a PreviewSizeHandler for that size and the
 * controller on the main dispatcher.
 */
package com.jallelor.sdk.preview

import android.util.Size
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewSizeCollector(private val scope: CoroutineScope, private val controller: Animator) : FlowCollector<Size> {
    override suspend fun emit(value: Size) {
        DebugLog.tagOf(scope)
        // Emit suspends until that block finishes on Main, so sizes are handled one at a time.
        withContext(
            Dispatchers.Main,
            PreviewSizeHandler(
                controller, value
            )
        )
    }
}
