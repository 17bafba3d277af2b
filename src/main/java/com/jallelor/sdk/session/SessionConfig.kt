package com.jallelor.sdk.session

import com.jallelor.sdk.polling.ConditionResult

/** A capture session's settings: the conditions its polling session runs under. */
data class SessionConfig(val conditionResult: ConditionResult)
