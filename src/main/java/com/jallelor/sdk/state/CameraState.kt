/*
 * Nests one state, Failed, which holds the camera exception it reports.
 */
package com.jallelor.sdk.state

import com.jallelor.sdk.core.exception.CameraException

/** A state of the camera's frame stream. */
abstract class CameraState {
    data class Failed(val exception: CameraException) : CameraState()
}
