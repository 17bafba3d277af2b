package com.jallelor.sdk.core.exception

/** A network failure, with the streamer socket's state at the time. */
class NetworkException(val socketState: String?, message: String) : JalleLorException(message)
