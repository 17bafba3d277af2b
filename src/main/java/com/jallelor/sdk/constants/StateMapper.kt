/*
 * Combines a camera and a session configuration into one pair, which is the value shape that
 * StateSink collects.
 */
package com.jallelor.sdk.constants

import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.config.SessionConfig

/** Pairs a face session's camera with its configuration. */
internal class StateMapper : suspend (Camera, SessionConfig) -> Pair<Camera, SessionConfig> {
    override suspend fun invoke(camera: Camera, config: SessionConfig) = camera to config
}
