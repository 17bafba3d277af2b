package com.jallelor.sdk.events

import com.jallelor.sdk.private_.EventType

/**
 * Each EventType resolves to a T and also gets an onEvent notification.
 */
interface EventListener<T> {
    fun resolve(eventType: EventType): T
    fun onEvent(eventType: EventType)
}
