/*
 * An activity that serves as the capture preview and also as a main-thread coroutine scope, which
 * is cancelled in onDestroy so its launched work stops with the activity. It registers a
 * back-press callback tied to its lifecycle. It scales the window's decor view for the face-frame
 * animation. It also provides a FlowCollector that keeps the latest orientation.
 */
package com.jallelor.sdk.preview

import android.os.Bundle
import android.util.Size
import androidx.activity.ComponentActivity
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.constants.OrientationOwner
import com.jallelor.sdk.processor.CameraFlowScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The capture's preview activity. Its coroutines run on the main thread until it is destroyed; it
 * takes back presses ([BackPressedCallback]), animates the face frame (the window's view), and
 * keeps the camera's current orientation and the preview size. The host sets [cameraFlowScope].
 */
open class Animator : ComponentActivity(), CoroutineScope by MainScope(), OrientationOwner {
    lateinit var cameraFlowScope: CameraFlowScope

    /** Whether the preview shows; EmitFalseLambda turns it off. */
    val showsPreview = MutableStateFlow(true)

    var currentOrientation = Orientation(0)
        private set

    var previewSize: Size? = null
        internal set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this as the owner ties the callback to the activity's lifecycle, so it is
        // removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(this))
    }

    override fun onDestroy() {
        // Stops the scope's coroutines before the activity's own teardown runs.
        cancel()
        super.onDestroy()
    }

    /** Animates the face frame to [amount] of its full size. */
    fun animateFrame(amount: Float) {
        window.decorView.animate().scaleX(amount).scaleY(amount)
    }

    /** Grows the face frame from nothing to full size, in [scope]. */
    suspend fun animate(scope: CoroutineScope) {
        window.decorView.run {
            // Starts from zero scale, so the animation coroutine grows the frame from nothing up
            // to 1f.
            scaleX = 0f
            scaleY = 0f
        }
        // join waits for the animation coroutine, so animate returns only after that coroutine
        // ends or is cancelled.
        scope.launch(block = FrameAnimationCoroutine(this, 1f)).join()
    }

    override fun orientationSink() = FlowCollector<Orientation> { currentOrientation = it }
}
