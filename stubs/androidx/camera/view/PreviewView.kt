// Stand-in for CameraX's PreviewView (androidx.camera:camera-view is not served): a layout whose
// surface provider receives the stand-in camera's picture; bitmap is a copy of what it shows.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
    private var frame: Bitmap? = null

    val surfaceProvider = Preview.SurfaceProvider {
        frame = it
        postInvalidate()
    }

    val bitmap: Bitmap?
        get() = frame?.copy(Bitmap.Config.ARGB_8888, false)
}
