package com.jallelor.sdk.constants

import kotlinx.coroutines.CoroutineScope

/** The face engine's listener for a face session, running in the session's [coroutineScope]. */
class SessionListener(val coroutineScope: CoroutineScope)
