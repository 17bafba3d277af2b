/*
 * An atomic counter in each repository numbers the sessions, so concurrent calls still get
 * distinct ids. A new repository starts again at session-1.
 */
package com.jallelor.sdk.repository

import com.jallelor.sdk.polling.ConditionResult
import com.jallelor.sdk.polling.Session
import java.util.concurrent.atomic.AtomicInteger

/** Makes each session with the next id: session-1, session-2, ... */
class DefaultSessionRepository : SessionRepository {
    private val count = AtomicInteger()

    override fun createSession(params: ConditionResult): Session = Session("session-${count.incrementAndGet()}")
}
