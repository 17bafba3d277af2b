package com.jallelor.sdk.preview

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.cameray.PreviewCallbacks
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.DebugLog
import kotlinx.coroutines.f0_2
import kotlinx.coroutines.flow.q_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.y0_2

internal class PreviewSession(
    private val frames: q_2,
    private val source: CameraSource,
    context: f0_2 = y0_2.a(),
) : BaseCoroutineScope(context), PreviewCallbacks {
    override fun getSource(): CameraSource = source
    override fun getConfig(): Camera = TODO("Not used")

    /**
     * Runs the runnable on the caller's thread first, then emits null from a launched coroutine,
     * so this returns without waiting for collectors.
     */
    override fun runAndCollect(runnable: Runnable?) {
        runnable?.run()
        launch {
            frames.emit(null)
        }
    }

    override fun setActive(active: Boolean): Unit = TODO("Not used")

    override fun open(): Unit = TODO("Not used")

    override fun close(): Unit = TODO("Not used")

    override fun getPreviewSizes(): List<Size> = TODO("Not used")

    /**
     * Each frame's emit runs in its own launched coroutine, so the camera callback does not wait
     * for the emit to finish.
     */
    override fun onFrameAvailable(texture: SurfaceTexture) {
        launch {
            DebugLog.scopeName(this)
            frames.emit(texture)
        }
    }
}
