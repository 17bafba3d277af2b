/*
 * Declares a listener that maps an event type to a T and receives event notifications.
 */
package com.jallelor.sdk.events

interface EventListener<T> {
    fun resolve(eventType: EventType): T
    fun onEvent(eventType: EventType)
}
