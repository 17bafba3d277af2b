package com.jallelor.sdk.events

/** A kind of event an [EventListener] resolves. */
interface EventType
