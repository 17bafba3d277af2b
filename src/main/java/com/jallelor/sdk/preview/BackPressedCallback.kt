/*
 * Handles a back press by emitting a BackPressed event from a background coroutine, then disabling
 * itself and re-dispatching the press so the dispatcher's next handler runs.
 */
package com.jallelor.sdk.preview

import androidx.activity.OnBackPressedCallback
import com.jallelor.sdk.events.FlowEvent
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackPressedCallback internal constructor(private val activity: Animator) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() = onBackPressedAction()

    private fun onBackPressedAction() {
        DebugLog.dispatch(arrayOf<Any?>(this), 24511552, -24511552, System.currentTimeMillis().toInt())
        // The emit runs asynchronously, so it may finish after the re-dispatch below.
        activity.launch(Dispatchers.Default) {
            // lateinit access: throws if the flow scope was never set up
            activity.cameraFlowScope.emitFlow.emit(FlowEvent.BackPressed)
        }
        if (isEnabled) {
            // Disabling first keeps the dispatcher from calling this callback again, which would
            // recurse; it stays disabled afterwards.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
