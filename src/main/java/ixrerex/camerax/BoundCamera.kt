/*
 * Pairs the bound camera, which may be null, with the sensor rotation reported for it.
 */
package ixrerex.camerax

import androidx.camera.core.Camera

/**
 * A camera bound to the manager's lifecycle.
 */
interface BoundCamera {
  val camera: Camera?
  val sensorRotation: Int
}
