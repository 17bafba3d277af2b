/*
 * Reacts to each camera and configuration pair by starting the owner's face engine. It never reads
 * the pair itself, so every emission calls startEngine again.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.config.SessionConfig
import kotlinx.coroutines.flow.FlowCollector

/** Starts the owner's face engine each time a camera and a configuration are both present. */
internal class StateSink(private val owner: FaceSession) : FlowCollector<Pair<Camera, SessionConfig>> {
    override suspend fun emit(value: Pair<Camera, SessionConfig>) {
        owner.startEngine()
    }
}
