/*
 * Checks how a CameraHandler turns display rotations into a stored orientation, a frame request
 * and turned bitmaps, and how orientations reach an Animator. OrientationCollector resolves each
 * rotation from the lens facing and the sensor angle, stores the result in the handler and emits a
 * frame request. FrameEmitter emits nothing until an orientation is stored, and then turns the
 * bitmap by that many degrees.
 */
package com.jallelor.sdk.constants

import android.graphics.Bitmap
import android.graphics.Color
import android.view.Surface
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.CameraFrame
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.preview.Animator
import com.jallelor.sdk.results.SdkResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrientationTest {
    /**
     * The settings always say BACK, so only the facing and sensor angle in CameraInfo vary from
     * test to test.
     */
    private fun handler(facing: LensFacing, sensor: Int) =
        CameraHandler(Camera(CameraConfig.Settings(CameraConfig.Facing.BACK), CameraInfo(facing, sensor)))

    @Test
    fun eachRotationIsResolvedStoredAndFollowedByAFrameRequest() = runTest {
        val handler = handler(LensFacing.BACK, 90)
        flowOf(Surface.ROTATION_0, Surface.ROTATION_90).collect(OrientationCollector(handler))
        // The last rotation is the one kept: a back lens with sensor 90 at ROTATION_90 resolves to
        // 0 degrees.
        assertEquals(Orientation(0), handler.orientation)
        assertEquals(listOf(SdkResult.FrameRequest(CameraConfig.Settings(CameraConfig.Facing.BACK), 0)), handler.frameFlow.replayCache)
    }

    @Test
    fun frontLensAddsTheDisplayRotation() = runTest {
        suspend fun resolve(facing: LensFacing, sensor: Int, rotation: Int) =
            handler(facing, sensor).also { flowOf(rotation).collect(OrientationCollector(it)) }.orientation!!.degrees
        // With a front lens and sensor 270, ROTATION_0 stays at 270, while ROTATION_90 adds 90 and
        // wraps 360 round to 0.
        assertEquals(270, resolve(LensFacing.FRONT, 270, Surface.ROTATION_0))
        assertEquals(0, resolve(LensFacing.FRONT, 270, Surface.ROTATION_90))
    }

    @Test
    fun frameEmitterTurnsTheFrameForTheStoredOrientation() = runTest {
        // A 3x2 bitmap whose only coloured pixel is the red top-left one, so the turn can be
        // traced by where that pixel lands.
        val image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { setPixel(0, 0, Color.RED) }
        val handler = handler(LensFacing.BACK, 90)
        FrameEmitter(handler, CameraFrame(image)).emitFrame()
        assertTrue("nothing before an orientation is known", handler.bitmapFlow.replayCache.isEmpty())

        handler.updateOrientation(Orientation(90))
        FrameEmitter(handler, CameraFrame(image)).emitFrame()
        val turned = handler.bitmapFlow.replayCache.single()
        // A 90-degree turn swaps the sides, so 3 wide by 2 high becomes 2 wide by 3 high.
        assertEquals(listOf(2, 3), listOf(turned.width, turned.height))
        assertEquals("the top-left corner goes to the top right", Color.RED, turned.getPixel(1, 0))
        assertEquals(0, turned.getPixel(0, 0))
    }

    @Test
    fun orientationsReachTheOwnersSink() = runTest {
        val animator = Robolectric.buildActivity(Animator::class.java).setup().get()
        val orientations = MutableSharedFlow<Orientation>()
        // The collector suspends on the flow, so it runs in its own job, and runCurrent lets it
        // subscribe before the emit; an emit on a replay-less shared flow with no subscriber is
        // dropped.
        val job = launch { OrientationSinkCollector(orientations, animator).collectOrientations() }
        runCurrent()
        orientations.emit(Orientation(180))
        runCurrent()
        assertEquals(Orientation(180), animator.currentOrientation)
        job.cancel()
    }
}
