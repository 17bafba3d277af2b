// Stand-in for the face-capture SDK's frame source (it reads the camera's frames; there is no
// device here): while started it looks at the stand-in device's scene, and its brightness is the
// scene's mean luma (0 to 255); stopped, it sees nothing (0).
package com.jallelor.sdk.frames

import android.content.Context
import android.graphics.Color
import com.jallelor.sdk.cameray.CameraDevice

class FrameSource(context: Context) {
    private var running = false

    fun start() {
        running = true
    }

    fun stop() {
        running = false
    }

    val brightness: Float
        get() {
            if (!running) return 0f
            val scene = CameraDevice.scene
            val pixels = IntArray(scene.width * scene.height).also { scene.getPixels(it, 0, scene.width, 0, 0, scene.width, scene.height) }
            return (pixels.sumOf { 0.299 * Color.red(it) + 0.587 * Color.green(it) + 0.114 * Color.blue(it) } / pixels.size).toFloat()
        }
}
