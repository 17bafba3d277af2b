/*
 * Drives CameraXManager under Robolectric against StandInDevice and checks what reaches a
 * recording CameraCallbackInterface, the scan view's children and the manager's settings. Each
 * test clears the shared StandInDevice and Analytics state and builds an activity whose content is
 * a 1080x2340 CameraScanView. It then creates a manager whose coroutine scope posts to the main
 * looper and whose executor runs work inline. Because of the scope, nothing happens after setup
 * until the looper is idled, so start() pairs setup with idle(). Tests that need later frames or
 * delayed view changes idle for a number of milliseconds.
 */
package com.ixrerex.camerax

import android.app.Activity
import android.graphics.ImageFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Size as CameraSize
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.MeteringPoint
import androidx.camera.core.StandInDevice
import androidx.camera.view.PreviewView
import com.ixrerex.analytics.Analytics
import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.Size
import com.ixrerex.core.views.CameraScanView
import com.ixrerex.sdk.enums.IxrerexCameraFacing
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.Executor
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay

@RunWith(RobolectricTestRunner::class)
class CameraXManagerTest {
    /**
     * Callback names in arrival order, with the flash flag in the availability entry, so tests can
     * assert the exact sequence of setup, fallback and capture events.
     */
    private val calls = mutableListOf<String>()
    private val frames = mutableListOf<Frame>()
    /**
     * onCaptureFrame overwrites this on every call, including with null.
     */
    private var picture: Frame? = null
    private val callback = object : CameraCallbackInterface {
        override fun onCameraAvailable(hasFlash: Boolean) { calls += "available $hasFlash" }
        override fun onCameraFallback() { calls += "fallback" }
        override fun onPreviewAvailable(cameraSettings: CameraSettings) { calls += "preview" }
        override fun onPreviewFrame(frame: Frame) { frames += frame }
        override fun onCaptureFrame(frame: Frame?) { calls += "picture"; picture = frame }
    }
    private lateinit var activity: Activity
    private lateinit var scanView: CameraScanView
    private lateinit var manager: CameraXManager

    @Before
    fun setUp() {
        // StandInDevice and Analytics.events are reached statically and outlive a test, so they
        // are cleared before each one.
        StandInDevice.reset()
        Analytics.events.clear()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        scanView = CameraScanView(activity)
        // These layout params give the 1080x2340 surface size that the geometry tests expect.
        activity.setContentView(scanView, ViewGroup.LayoutParams(1080, 2340))
        // The inline executor runs its work on the calling thread at once, so only the scope's
        // main-looper posts need idling.
        manager = CameraXManager(CoroutineScope(Handler(Looper.getMainLooper()).asCoroutineDispatcher()), executor = Executor { it.run() })
    }

    /**
     * Runs main-looper tasks due within ms of virtual time: 0 runs only what is due now, and
     * larger values let timed frames and delayed view changes through.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun start() {
        manager.setup(activity, scanView, callback)
        idle()
    }

    /**
     * Relies on the scan view holding the preview at index 0 and the frozen-frame overlay at index
     * 1.
     */
    private val previewView get() = scanView.getChildAt(0) as PreviewView
    private val frozenFrame get() = scanView.getChildAt(1)

    @Test
    fun pluginLoadsThroughItsNoArgumentConstructor() {
        // Reflection requires a public no-argument constructor, the route the test name gives for
        // loading the plugin.
        val plugin = CameraXManager::class.java.getConstructor().newInstance()
        assertEquals("4.11.0 (1)", plugin.version)
    }

    @Test
    fun setupStartsTheBackCameraAndReportsIt() {
        start()
        // The back lens is the default, its lens reports a flash, and one preview frame arrives
        // during the first idle.
        assertEquals(listOf("available true", "preview"), calls)
        assertEquals(View.GONE, frozenFrame.visibility)
        assertFalse(manager.cameraSettings.frontFacing)
        assertEquals(90, manager.cameraSettings.sensorRotation)
        assertEquals(1, frames.size)
        assertTrue(manager.hasMultipleCameras)
    }

    @Test
    fun lensChoiceFallsBackToWhatIsPresent() {
        manager.isFrontFacing = true
        start()
        assertEquals(270, manager.cameraSettings.sensorRotation)

        // With only a front lens, the default back choice falls back to it and no switch is
        // offered.
        StandInDevice.lenses = listOf(StandInDevice.Lens(CameraSelector.LENS_FACING_FRONT, 270, false))
        val frontOnly = CameraXManager(CoroutineScope(Handler(Looper.getMainLooper()).asCoroutineDispatcher()), executor = Executor { it.run() })
        frontOnly.setup(activity, CameraScanView(activity).also { activity.setContentView(it, ViewGroup.LayoutParams(1080, 2340)) }, callback)
        idle()
        assertEquals(270, frontOnly.cameraSettings.sensorRotation)
        assertFalse(frontOnly.hasMultipleCameras)

        // With no lens at all, the setup work posted to the looper throws, so the exception
        // surfaces from idle() and not from setup().
        StandInDevice.lenses = emptyList()
        CameraXManager(CoroutineScope(Handler(Looper.getMainLooper()).asCoroutineDispatcher()), executor = Executor { it.run() })
            .setup(activity, CameraScanView(activity), callback)
        assertThrows(IllegalStateException::class.java) { idle() }
    }

    @Test
    fun bindingKeepsTheRequestedRatioAndFindsUltraHd() {
        start()
        assertEquals(Size(1920, 1080), manager.previewSize)
        assertTrue(manager.hasHighResolutionSupport)

        // 1280x960 is the closest smaller size, but only 16:9 sizes pass the filter.
        StandInDevice.sizes = listOf(CameraSize(1920, 1080), CameraSize(1280, 960), CameraSize(1280, 720))
        manager.requestedSize = Size(1600, 900)
        // bindUseCases and then initPreview are both needed before previewSize changes; 1920x1080
        // exceeds the request and 1280x720 is the only other 16:9 entry.
        manager.bindUseCases(CameraSelector.LENS_FACING_BACK)
        manager.initPreview(CameraSelector.LENS_FACING_BACK)
        assertEquals(Size(1280, 720), manager.previewSize)
        assertFalse(manager.hasHighResolutionSupport)
    }

    @Test
    fun previewGeometryCoversThePortraitSurface() {
        start()
        // Worked example: the 1920x1080 preview turned portrait is 1080x1920, and covering the
        // 2340-tall surface scales it by 2340/1920 = 1.21875, so the width becomes 1080 × 1.21875
        // ≈ 1316 and overflows the 1080-wide surface.
        manager.cameraSettings.run {
            assertEquals(Size(1080, 2340), surface)
            assertEquals(Size(1080, 1920), preview)
            assertEquals(Size(1316, 2340), scaledPreview)
            assertTrue(hasFlash)
        }
        manager.frameMetadata.run {
            assertEquals(90, orientation)
            assertEquals(ImageFormat.NV21, imageFormat)
            assertTrue(isPortrait)
        }
    }

    @Test
    @Config(qualifiers = "land")
    fun previewGeometryCoversTheLandscapeSurface() {
        // In landscape the same factor 1.21875 applies to the height, 1080 × 1.21875 ≈ 1316, and
        // the preview is not turned.
        activity.setContentView(scanView, ViewGroup.LayoutParams(2340, 1080))
        start()
        assertEquals(Size(1920, 1080), manager.cameraSettings.preview)
        assertEquals(Size(2340, 1316), manager.cameraSettings.scaledPreview)
        assertFalse(manager.frameMetadata.isPortrait)
    }

    @Test
    fun orientationFormulasDifferForFrontAndBack() {
        StandInDevice.lenses = listOf(
            StandInDevice.Lens(CameraSelector.LENS_FACING_BACK, 90, true),
            StandInDevice.Lens(CameraSelector.LENS_FACING_FRONT, 90, false)
        )
        // Both sensors sit at 90 and the display at 90, so the expected values fit sensor minus
        // display for the back lens (0) and sensor plus display for the front lens (180).
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90)
        start()
        manager.initPreview(CameraSelector.LENS_FACING_BACK)
        assertEquals(0, manager.frameMetadata.orientation)
        manager.initPreview(CameraSelector.LENS_FACING_FRONT)
        assertEquals(180, manager.frameMetadata.orientation)
    }

    @Test
    fun framesCarryTheSceneAndItsExposure() {
        // An all-white scene makes the first NV21 byte, a luma sample, equal 255.
        val image = BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 2, 2, intArrayOf(-1, -1, -1, -1), 0, 2) }
        val file = File.createTempFile("white", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        StandInDevice.load(file)
        StandInDevice.sizes = listOf(CameraSize(64, 36))
        StandInDevice.iso = 400
        StandInDevice.exposureTimeNs = 20_000_000L
        start()
        // 33 ms of looper time lets exactly one more frame through after the one delivered on
        // start.
        idle(33)
        assertEquals(2, frames.size)
        val frame = frames.last()
        frame.metadata.run {
            assertEquals(Size(64, 36), size)
            assertEquals(90, rotation)
            assertEquals(400, iso)
            assertEquals(20_000_000L, shutterSpeed)
            assertFalse(flashOn)
            assertTrue(timestamp > 0)
        }
        // NV21 is a full Y plane plus a half-size VU plane: 64 × 36 = 2304 plus 1152 gives 3456
        // bytes.
        assertEquals(64 * 36 * 3 / 2, frame.byteArray.size)
        assertEquals(255, frame.byteArray[0].toInt() and 0xFF)
        // Only the per-frame metadata carries the 64x36 size, and the manager's own frameMetadata
        // size stays 0x0.
        assertEquals(Size(0, 0), manager.frameMetadata.size)
    }

    @Test
    fun pictureIsTheJpegOrNull() {
        // When two sizes are offered, the picture is taken at the larger one, 640 wide.
        StandInDevice.sizes = listOf(CameraSize(640, 360), CameraSize(320, 180))
        start()
        manager.captureImage()
        idle()
        val jpeg = ImageIO.read(ByteArrayInputStream(picture!!.byteArray))
        assertEquals(640, jpeg.width)
        assertEquals(ImageFormat.JPEG, picture!!.metadata.imageFormat)
        assertEquals(90, picture!!.metadata.rotation)

        // A capture after the preview stops still calls back, but with null.
        manager.stopPreview(false)
        idle()
        manager.captureImage()
        idle()
        assertEquals(listOf("picture", "picture"), calls.filter { it == "picture" })
        assertNull(picture)
    }

    @Test
    fun torchFollowsTheFlashUnit() {
        start()
        manager.setFlash(true)
        assertTrue(manager.isFlashOn())
        manager.setFlash(false)
        assertFalse(manager.isFlashOn())

        // The front lens reports no flash unit, so after the switch setFlash(true) leaves the
        // torch off.
        manager.setCameraFacing(true)
        idle()
        assertFalse(manager.isFlashSupported())
        manager.setFlash(true)
        assertFalse(manager.isFlashOn())
    }

    @Test
    fun torchLightsOnStartWhenAsked() {
        // This is set before setup, so the torch is already on for the first frame.
        manager.enableFlashOnStart = true
        start()
        assertTrue(manager.isFlashOn())
        assertTrue(frames.single().metadata.flashOn)
    }

    @Test
    fun tapsFocusWhileThePreviewRuns() {
        // Before setup there is no camera, so a focus request records nothing.
        manager.requestFocus(10, 10)
        assertNull(StandInDevice.focus)
        start()
        val now = SystemClock.uptimeMillis()
        // A touch at (540, 234) on the 1080x2340 view normalises to (0.5, 0.1).
        previewView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540f, 234f, 0))
        assertPoint(0.5f, 0.1f, StandInDevice.focus)
        // A click with no preceding touch focuses the view centre.
        previewView.performClick()
        assertPoint(0.5f, 0.5f, StandInDevice.focus)

        // paused while the camera still runs
        manager.isPausePreview = true
        // Cleared so that any focus request made while paused would show up.
        StandInDevice.focus = null
        previewView.performClick()
        assertNull(StandInDevice.focus)
    }

    /**
     * Compares normalised metering coordinates within 0.001; a null point fails through !!.
     */
    private fun assertPoint(x: Float, y: Float, point: MeteringPoint?) {
        assertEquals(x, point!!.x, 0.001f)
        assertEquals(y, point.y, 0.001f)
    }

    @Test
    fun switchingLensRebindsBehindAFrozenFrame() {
        start()
        // The frozen frame covers the preview at once, before the posted rebind runs.
        manager.setCameraFacing(IxrerexCameraFacing.FRONT)
        assertEquals(View.VISIBLE, frozenFrame.visibility)
        idle()
        assertTrue(manager.cameraSettings.frontFacing)
        assertEquals(270, manager.cameraSettings.sensorRotation)
        // The overlay is hidden only after a further 200 ms.
        idle(200)
        assertEquals(View.GONE, frozenFrame.visibility)
        // changeCamera toggles the facing, here from front back to the 90-degree back sensor.
        manager.changeCamera()
        idle()
        assertEquals(90, manager.cameraSettings.sensorRotation)
    }

    @Test
    fun noRebindWhilePaused() {
        start()
        // paused while the camera still runs
        manager.isPausePreview = true
        // While paused, the facing flag still changes, but no rebind happens: rotation stays 90
        // and no new callbacks arrive.
        manager.setCameraFacing(true)
        idle()
        assertTrue(manager.isFrontFacing)
        assertEquals(90, manager.cameraSettings.sensorRotation)
        assertEquals(listOf("available true", "preview"), calls)
    }

    @Test
    fun pauseStopsFramesAndTorchResumeAndReinitStartAgain() {
        start()
        manager.setFlash(true)
        // Stopping with true turns the torch off, and no frame arrives during 100 ms.
        manager.stopPreview(true)
        idle(100)
        assertEquals(1, frames.size)
        assertFalse(manager.isFlashOn())
        manager.startPreview()
        idle()
        assertEquals(2, frames.size)
        // reinitCamera repeats the availability and preview callbacks.
        manager.reinitCamera()
        idle()
        assertEquals(listOf("available true", "preview", "available true", "preview"), calls)

        // destroy clears the camera list and the preview's click listener.
        manager.destroy()
        idle(100)
        assertFalse(manager.hasMultipleCameras)
        assertFalse(previewView.hasOnClickListeners())
        // Frames come one from start, one after startPreview and one after reinitCamera, and none
        // after destroy, so the count stays 3.
        assertEquals(3, frames.size)
    }

    @Test
    fun cameraErrorsAreReportedAndFallBack() {
        // A lens that is already in use fails to open, and one analytics event joins the state and
        // error code into a single string; fallback follows the normal callbacks.
        StandInDevice.inUse = true
        start()
        assertEquals("cameraXError", Analytics.events.single().name)
        assertEquals("PENDING_OPEN|StateError(code=2)", Analytics.events.single().info.values["additionalData"])
        assertEquals(listOf("available true", "preview", "fallback"), calls)

        // no 16:9 size: binding fails
        StandInDevice.sizes = listOf(CameraSize(640, 480))
        // With only a 4:3 size, binding fails the 16:9 filter and reports fallback again.
        manager.bindUseCases(CameraSelector.LENS_FACING_BACK)
        idle()
        assertEquals("fallback", calls.last())
    }

    @Test
    fun imageDataNamesTheLens() {
        start()
        // changeCamera moves from the default back lens to the front lens, which fillImageData
        // then names.
        manager.changeCamera()
        idle()
        val data = ImageData().also(manager::fillImageData)
        assertEquals(ImageData.CameraPosition.FRONT, data.cameraPosition)
        assertEquals(android.content.res.Configuration.ORIENTATION_PORTRAIT, data.orientationMode)
    }
}
