package com.jallelor.sdk.state

/** What a camera processor sends on its read flow. */
abstract class RequirementSet {
    /** Status events sent together. */
    data class EventBatch(val events: List<Events>) : RequirementSet()
}
