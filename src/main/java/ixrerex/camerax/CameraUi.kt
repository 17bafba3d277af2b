/*
 * The manager drives these views, and they also act as the preview's click and touch listener. A
 * tap is reported to tapListener as two Int values, and a null tapListener means taps go
 * unreported.
 */
package ixrerex.camerax

import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView

/**
 * The manager's views: the preview, the frozen frame shown over it while the camera changes, and
 * taps on the preview.
 */
interface CameraUi : View.OnClickListener, View.OnTouchListener {
  var previewView: PreviewView?
  var imageView: ImageView?
  var tapListener: ((Int, Int) -> Unit)?

  fun showFrozenFrame()

  fun hideDelayed()
}
