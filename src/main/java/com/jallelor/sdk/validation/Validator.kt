/*
 * Decides whether a session may start from its condition result's permission check alone.
 */
package com.jallelor.sdk.validation

import com.jallelor.sdk.session.SessionConfig

object Validator {
    /** A session may start once the permissions it needs are granted. */
    fun canStart(session: SessionConfig): Boolean = session.conditionResult.checkPermissionsIsGranted()
}
