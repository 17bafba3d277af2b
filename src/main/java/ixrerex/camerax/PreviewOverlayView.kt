/*
 * Shows a frozen preview frame over the preview and turns taps into coordinates. Freezing copies
 * the preview bitmap into the image view's background; hiding clears it and recycles the bitmap,
 * either at once or 200 ms later. Taps on the center and touches at their own point both go to
 * tapListener.
 */
package ixrerex.camerax

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView

internal class PreviewOverlayView :
  CameraUi,
  View.OnClickListener,
  View.OnTouchListener {

  override var previewView: PreviewView? = null
  override var imageView: ImageView? = null
  private var frozenBitmap: Bitmap? = null
  override var tapListener: ((Int, Int) -> Unit)? = null

  override fun showFrozenFrame() {
    // Recycling the previous bitmap first means at most one frozen bitmap is held.
    frozenBitmap?.recycle()
    // The bitmap is null while the preview has nothing to show, which leaves an empty background.
    frozenBitmap = previewView?.bitmap
    imageView?.apply {
      background = BitmapDrawable(context?.resources, frozenBitmap)
      visibility = View.VISIBLE
      invalidate()
    }
  }

  internal fun hideFrozenFrame() {
    imageView?.apply {
      visibility = View.GONE
      background = null
    }
    // The view is hidden and its background cleared before recycling, so it never draws a recycled
    // bitmap.
    frozenBitmap?.recycle()
    frozenBitmap = null
  }

  override fun hideDelayed() {
    imageView?.postDelayed(
      { hideFrozenFrame() },
      200L
    )
  }

  /**
   * Reports the preview center, e.g. a 1080x1920 preview gives (540, 960), or (0, 0) without a
   * preview view.
   */
  override fun onClick(v: View) {
    tapListener?.invoke(
      previewView?.width?.div(2) ?: 0,
      previewView?.height?.div(2) ?: 0
    )
  }

  override fun onTouch(v: View, event: MotionEvent): Boolean {
    val x = event.x.toInt()
    val y = event.y.toInt()
    if (event.action == MotionEvent.ACTION_DOWN) {
      tapListener?.invoke(x, y)
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false
  }
}
