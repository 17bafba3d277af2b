package com.jallelor.sdk.config

/** A face session's configuration: the face engine's licence. */
data class SessionConfig(val licence: String?)
