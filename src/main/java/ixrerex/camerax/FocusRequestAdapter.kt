/*
 * Forwards tap coordinates to the manager's focus request.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager

internal class FocusRequestAdapter(private val manager: CameraXManager) : (Int, Int) -> Unit {
  override fun invoke(x: Int, y: Int) = manager.requestFocus(x, y)
}
