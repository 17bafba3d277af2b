/*
 * A Camera2 capture callback that copies per-frame sensor readings into CameraXManager's mutable
 * fields. Other manager code can then read the latest iso and exposure time after each frame
 * completes.
 */
package ixrerex.camerax

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import com.ixrerex.camerax.CameraXManager

/**
 * Holds the manager so that every completed frame writes directly onto it.
 */
internal class CameraCaptureCallback(private val manager: CameraXManager) : CameraCaptureSession.CaptureCallback() {
  /**
   * Each completed frame's sensitivity and exposure time become the manager's iso and shutter
   * speed; a value the result lacks leaves the last one.
   */
  override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
    result.get(CaptureResult.SENSOR_SENSITIVITY)?.let { manager.iso = it }
    // Camera2 reports SENSOR_EXPOSURE_TIME in nanoseconds, which is the unit shutterSpeedInNs
    // stores.
    result.get(CaptureResult.SENSOR_EXPOSURE_TIME)?.let { manager.shutterSpeedInNs = it }
  }
}
