/*
 * Reports whether the selected camera exists, returning false while the holder has no provider
 * yet.
 */
package ixrerex.camerax

import androidx.camera.core.CameraSelector

internal object CameraAvailabilityChecker {
  fun hasCamera(cameraProvider: CameraProvider?, cameraSelector: CameraSelector): Boolean {
    return (cameraProvider as CameraProviderHolder).cameraProvider?.hasCamera(cameraSelector) ?: false
  }
}
