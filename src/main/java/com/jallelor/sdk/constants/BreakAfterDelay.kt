package com.jallelor.sdk.constants

import kotlinx.coroutines.delay

// Waits three seconds, then stops the host's work.
internal suspend inline fun breakAfterDelay(host: CaptureController) {
    // Cancelling the coroutine during this wait means stopWork never runs.
    delay(3000L)
    host.stopWork()
}
