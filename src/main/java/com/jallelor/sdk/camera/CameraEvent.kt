/*
 * Failure's toString shows only the message, for example Failure(timeout) for a CameraException
 * whose message is timeout.
 */
package com.jallelor.sdk.camera

import com.jallelor.sdk.core.exception.CameraException

/** What the camera side reports on its status sink: each frame it takes, or a failure. */
abstract class CameraEvent {
    class Failure(val exception: CameraException) : CameraEvent() {
        override fun toString() = "Failure(${exception.message})"
    }
}
