package com.jallelor.sdk.polling

import kotlinx.coroutines.coroutineScope

internal class SessionAwaiter(private val host: SessionController) {

    /**
     * Runs [awaitSession] inside a child coroutine scope and completes with [Unit].
     */
    suspend fun run() {
        // The awaitSession result is discarded, but its failures still reach the caller.
        coroutineScope { awaitSession() }
    }

    private suspend fun awaitSession() = host.awaitSession()
}
