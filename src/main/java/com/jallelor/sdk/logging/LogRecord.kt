package com.jallelor.sdk.logging

/** One log entry, as handed to log record listeners. */
data class LogRecord(val level: Int, val tag: String, val message: String)
