/*
 * Loads the input image into the camera device, places a CameraScanView in an activity and drives
 * a CameraXManager through setup, capture, flash, touch focus, camera switching, pause and resume,
 * reinit, a busy camera and destroy. Each action runs through step(), which gives the plug-in's
 * threads and the main looper time to finish. The state the action leaves behind (flash, focus,
 * frames seen, analytics events) is printed after it.
 */
package com.ixrerex.camerax

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.camera.core.StandInDevice
import com.ixrerex.analytics.Analytics
import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.core.views.CameraScanView
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Does the capture SDK's part with the CameraX plug-in (README: example command): the stand-in
 * camera looks at the input image, and every callback the plug-in makes is printed.
 */
@RunWith(RobolectricTestRunner::class)
class CameraXExample {
    /**
     * Written by onPreviewFrame and read and reset on the test thread, so it is volatile; it
     * counts the frames seen in one letFramesThrough window.
     */
    @Volatile
    private var frames = 0
    private val callback = object : CameraCallbackInterface {
        override fun onCameraAvailable(hasFlash: Boolean) = println("onCameraAvailable(hasFlash=$hasFlash)")

        override fun onCameraFallback() = println("onCameraFallback()")

        override fun onPreviewAvailable(cameraSettings: CameraSettings) = println("onPreviewAvailable($cameraSettings)")

        override fun onPreviewFrame(frame: Frame) {
            frames++
            val luma = frame.byteArray.copyOf(frame.metadata.size.width * frame.metadata.size.height)
            println("onPreviewFrame(${frame.byteArray.size} NV21 bytes, mean luma ${luma.sumOf { it.toInt() and 0xFF } / luma.size}, ${frame.metadata})")
        }

        override fun onCaptureFrame(frame: Frame?) {
            if (frame == null) return println("onCaptureFrame(null)")
            // The capture frame's bytes are decoded with ImageIO, and the centre pixel is masked
            // to its 24 colour bits, dropping alpha.
            val image = ImageIO.read(ByteArrayInputStream(frame.byteArray))
            val centre = image.getRGB(image.width / 2, image.height / 2) and 0xFFFFFF
            println("onCaptureFrame(JPEG ${image.width}x${image.height}, ${frame.byteArray.size} bytes, centre #%06x, ${frame.metadata})".format(centre))
        }
    }

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: "examples/camerax.png")
        println("input: $input")
        // reset comes before load so no device state from an earlier run carries over.
        StandInDevice.reset()
        StandInDevice.load(input)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val scanView = CameraScanView(activity)
        activity.setContentView(scanView)
        val manager = CameraXManager()
        println("plug-in ${manager.version}")

        // Set before setup, so the flash is requested from the start.
        manager.enableFlashOnStart = true
        step("setup (enableFlashOnStart)") { manager.setup(activity, scanView, callback) }
        println("high resolution: ${manager.hasHighResolutionSupport}, several cameras: ${manager.hasMultipleCameras}, flash on: ${manager.isFlashOn()}")
        letFramesThrough()
        step("captureImage") { manager.captureImage() }
        step("setFlash(true)") { manager.setFlash(true) }
        println("flash on: ${manager.isFlashOn()}")
        step("setFlash(false)") { manager.setFlash(false) }
        println("flash on: ${manager.isFlashOn()}")

        // The child at index 0 receives the touch and the click below.
        val previewView = scanView.getChildAt(0)
        step("tap at 40,60") {
            val now = SystemClock.uptimeMillis()
            // Only ACTION_DOWN is sent, with no matching ACTION_UP.
            previewView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 60f, 0))
        }
        println("lens focused at ${StandInDevice.focus}")
        step("click (centre)") { previewView.performClick() }
        println("lens focused at ${StandInDevice.focus}")

        val frozenFrame = scanView.getChildAt(1)
        step("changeCamera") { manager.changeCamera() }
        println("front facing: ${manager.isFrontFacing}, frozen frame shown: ${frozenFrame.isShown}")
        // Advances the main looper's clock by 200 ms, so anything posted with that delay or less
        // runs before the next check.
        step("200 ms later") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }
        println("frozen frame shown: ${frozenFrame.isShown}")
        println("image data: " + ImageData().also(manager::fillImageData).run { "$cameraPosition, orientation $orientationMode" })

        // If the request made while paused leaves the focus unchanged, the output reports it as
        // refused.
        val focusBefore = StandInDevice.focus
        step("stopPreview(pause) while the camera runs, requestFocus(10,10)") {
            manager.stopPreview(true)
            manager.requestFocus(10, 10)
        }
        println((if (StandInDevice.focus == focusBefore) "focus refused, " else "") + "lens focused at ${StandInDevice.focus}")
        // Reset so the count covers only this window.
        frames = 0
        letFramesThrough()
        println("frames while paused: $frames")
        step("startPreview (resume)") { manager.startPreview() }
        step("requestFocus(10,10)") { manager.requestFocus(10, 10) }
        println("lens focused at ${StandInDevice.focus}")
        step("reinitCamera") { manager.reinitCamera() }

        step("another app takes the camera: stopPreview(false), startPreview()") {
            // Marked in use before the stop and start, so startPreview meets a busy camera.
            StandInDevice.inUse = true
            manager.stopPreview(false)
            manager.startPreview()
        }
        println("analytics: ${Analytics.events}")
        step("destroy") { manager.destroy() }
        frames = 0
        letFramesThrough()
        println("frames after destroy: $frames, several cameras: ${manager.hasMultipleCameras}")
    }

    /**
     * Two rounds, each advancing the main looper by 34 ms and then sleeping 300 ms, so frames
     * paced by either the looper clock or real time get through: 68 ms of looper time and 0.6 s of
     * wall time in all.
     */
    private fun letFramesThrough() = step("let frames through") {
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34))
            Thread.sleep(300)
        }
    }

    /** Runs [action], then lets the plug-in's executor and the main thread finish what it started. */
    private fun step(name: String, action: () -> Unit) {
        println("> $name")
        action()
        // Ten rounds of a 30 ms sleep and an idle, about 0.3 s in all. idle runs only what is
        // already due and does not move the clock, so work that other threads post back during the
        // sleeps runs.
        repeat(10) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
