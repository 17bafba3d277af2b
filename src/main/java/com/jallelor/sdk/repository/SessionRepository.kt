/*
 * One method turns the given condition result into a new session for the caller.
 */
package com.jallelor.sdk.repository

import com.jallelor.sdk.polling.ConditionResult
import com.jallelor.sdk.polling.Session

/** Makes the sessions a controller runs. */
interface SessionRepository {
    fun createSession(params: ConditionResult): Session
}
