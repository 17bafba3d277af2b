package com.jallelor.sdk.state

/** Requests the capture flow's controller passes to its host. */
sealed class RequirementSet {
    /** The trigger the flow controller pushes into its flow. */
    data object Trigger : RequirementSet()
}
