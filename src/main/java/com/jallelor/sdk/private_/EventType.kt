package com.jallelor.sdk.private_

/** A kind of event an [com.jallelor.sdk.package_.EventListener] resolves. */
interface EventType
