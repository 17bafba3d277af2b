/*
 * Implementers provide a FlowCollector to push orientations into; the extension returns the same
 * SharedFlow typed as Flow, hiding members such as replayCache.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.Orientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

/** Something that takes the camera's orientations. */
interface OrientationOwner {
    fun orientationSink(): FlowCollector<Orientation>
}

/** These orientations as a plain flow. */
fun SharedFlow<Orientation>.asOrientationFlow(): Flow<Orientation> = this
