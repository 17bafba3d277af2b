package com.jallelor.sdk.state

/** What a camera processor sends on its read flow. */
abstract class RequirementSet {
    /** Status events sent together. */
    data class EventBatch(val events: List<Events>) : RequirementSet()

    /** The trigger the flow controller pushes into its flow. */
    data object Trigger : RequirementSet()
}
