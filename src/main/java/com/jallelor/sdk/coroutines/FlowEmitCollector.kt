/*
 * Forwards each collected state snapshot to the owning host, republishing its counter, ratio and
 * timestamp as a sample reading event.
 */
package com.jallelor.sdk.coroutines

import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.StateHolder
import kotlinx.coroutines.flow.FlowCollector

class FlowEmitCollector(private val owner: FlowHost) : FlowCollector<StateHolder.Snapshot> {

    override suspend fun emit(value: StateHolder.Snapshot) {
        owner.publish(Events.Sample.Reading(value.counter, value.ratio, value.timestamp))
    }

}
