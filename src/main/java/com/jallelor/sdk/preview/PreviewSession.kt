/*
 * Bridges camera preview callbacks into a shared flow of textures: each available frame is emitted
 * from a new coroutine on the given dispatcher, and runAndCollect runs its task and then emits
 * null. The active flag only records open, close and setActive calls.
 */
package com.jallelor.sdk.preview

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.cameray.PreviewCallbacks
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class PreviewSession(
    private val frames: MutableSharedFlow<SurfaceTexture?>,
    private val source: CameraSource,
    context: CoroutineDispatcher = Dispatchers.Default,
) : BaseCoroutineScope(context), PreviewCallbacks {
    override fun getSource(): CameraSource = source
    override fun getConfig(): Camera = source.camera

    /** Whether the camera side has the preview running (open or set active). */
    var active = false
        private set

    override fun runAndCollect(runnable: Runnable?) {
        runnable?.run()
        // The emit runs in its own coroutine after the runnable returns, so a suspending emit
        // never blocks the caller, and a null runnable still emits null.
        launch {
            frames.emit(null)
        }
    }

    override fun setActive(active: Boolean) {
        this.active = active
    }

    override fun open() = setActive(true)

    override fun close() = setActive(false)

    override fun getPreviewSizes(): List<Size> = source.previewSizes()

    override fun onFrameAvailable(texture: SurfaceTexture) {
        // Each frame gets its own coroutine, and on a multi-threaded dispatcher such as Default
        // these may run concurrently.
        launch {
            DebugLog.scopeName(this)
            frames.emit(texture)
        }
    }
}
