package com.jallelor.sdk.private_

/** A kind of event an [com.jallelor.sdk.events.EventListener] resolves. */
interface EventType
