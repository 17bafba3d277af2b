package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.Orientation
import kotlinx.coroutines.flow.e0_2

internal class OrientationCollector(
    private val orientations: e0_2<Orientation>,
    private val owner: OrientationOwner,
) {

    /**
     * The sink is fetched once per call, before collection starts, and receives every emitted
     * orientation.
     */
    suspend fun collectOrientations() {
        orientations.asOrientationFlow().collect(owner.orientationSink())
    }
}
