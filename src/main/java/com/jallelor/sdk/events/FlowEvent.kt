/*
 * A subtype of Event for preview-to-flow events; back press is its only case.
 */
package com.jallelor.sdk.events

/** An event the preview sends the capture flow. */
abstract class FlowEvent : Event() {
    data object BackPressed : FlowEvent()
}
