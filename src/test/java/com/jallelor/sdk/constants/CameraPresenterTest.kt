/*
 * Exercises CameraPresenter against the CameraDevice test device, which is reset before each test,
 * using a helper that wires it to shared flows, a PreviewConfigurator and a StandardTestDispatcher
 * on the test scheduler. The presenter publishes the opened lens into info and zoom, and
 * frame-buffer refusals into errors. It sends session outcomes to status and cameraStates, and
 * readings to events. Tests feed it through previews and frames with tryEmit, then call runCurrent
 * so its coroutines handle the values. Replay caches on the output flows let assertions read
 * everything that was emitted.
 */
package com.jallelor.sdk.constants

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.cameray.CameraDescriptor
import com.jallelor.sdk.cameray.CameraDevice
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.core.events.FloatReading
import com.jallelor.sdk.events.Event
import com.jallelor.sdk.preview.PreviewConfigurator
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.tracking.Tracker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CameraPresenterTest {
    /**
     * Starts as EXTERNAL with -1, so the assertions prove that the presenter overwrote it.
     */
    private val info = MutableStateFlow(CameraInfo(LensFacing.EXTERNAL, -1))
    /**
     * Holds a sentinel Throwable, so identity checks against it show whether a new error was
     * published.
     */
    private val errors = MutableStateFlow(Throwable())
    /**
     * The extra buffer lets tryEmit succeed before the presenter's collector has resumed.
     */
    private val previews = MutableSharedFlow<SurfaceTexture>(extraBufferCapacity = 4)
    private val status = MutableSharedFlow<CameraEvent>(replay = 8)
    private val cameraStates = MutableSharedFlow<CameraState>(replay = 8)
    private val preview = PreviewConfigurator()
    private val zoom = MutableStateFlow(CameraDescriptor("none", LensFacing.EXTERNAL))
    private val frames = MutableSharedFlow<Frame?>(extraBufferCapacity = 4)
    private val events = MutableSharedFlow<Event>(replay = 8)

    @Before
    fun device() = CameraDevice.reset()

    /**
     * runCurrent lets the presenter's startup coroutines open the session and publish the lens
     * before the test goes on.
     */
    private fun TestScope.presenter(facing: CameraConfig.Facing = CameraConfig.Facing.FRONT) =
        CameraPresenter(
            RuntimeEnvironment.getApplication(), info, errors, previews, status, cameraStates, preview, zoom, frames, events,
            CameraConfig.Settings(facing), Tracker(), StandardTestDispatcher(testScheduler),
        ).also { runCurrent() }

    @Test
    fun opensTheSessionFeedsFramesAndPreviewsAndReleasesOnStop() = runTest {
        var released = false
        // Records that stop releases the preview texture.
        val texture = object : SurfaceTexture(0) {
            override fun release() {
                released = true
            }
        }
        val presenter = presenter()
        val session = CameraDevice.openSessions.single()
        assertEquals(CameraDescriptor("1", LensFacing.FRONT), zoom.value)
        assertEquals(CameraInfo(LensFacing.FRONT, 270), info.value)
        assertEquals(CameraDevice.sizes, preview.sizes)
        assertEquals(zoom.value, preview.camera)

        val frame = CameraDevice.frame()
        // A null emitted ahead of the real frame is passed over: the buffer's snapshot after
        // prepare and refresh is still the real frame.
        frames.tryEmit(null)
        frames.tryEmit(frame)
        previews.tryEmit(texture)
        runCurrent()
        assertSame(texture, session.previewTexture)
        presenter.frameBuffer.prepare()
        presenter.frameBuffer.refresh()
        assertSame(frame, presenter.frameBuffer.snapshot())

        presenter.stop()
        assertTrue(released)
        assertTrue(CameraDevice.openSessions.isEmpty())
    }

    @Test
    fun otherConfigsOpenExternalThenBack() = runTest {
        presenter(CameraConfig.Facing.BACK).stop()
        assertEquals(LensFacing.BACK, zoom.value.facing)
        // Once an EXTERNAL lens exists, a BACK config opens it instead of the back lens.
        CameraDevice.lenses = CameraDevice.defaultLenses + CameraDevice.Lens(LensFacing.EXTERNAL, 0)
        presenter(CameraConfig.Facing.BACK).stop()
        assertEquals(LensFacing.EXTERNAL, zoom.value.facing)
    }

    @Test
    fun aRejectedFrameIsReportedOnTheErrorFlow() = runTest {
        presenter()
        // Keeps the sentinel, so assertSame shows whether errors was replaced.
        val before = errors.value
        frames.tryEmit(CameraDevice.frame())
        runCurrent()
        assertSame("the buffer takes the first frame", before, errors.value)
        frames.tryEmit(CameraDevice.frame())
        runCurrent()
        assertNotSame("the next one waits behind it and is refused", before, errors.value)
    }

    @Test
    fun sessionErrorsAndCoroutineFailuresBecomeCameraFailures() = runTest {
        presenter()
        // After a disconnect, the next preview texture yields two Failure events, caused by an
        // IOException and then an IllegalStateException.
        CameraDevice.disconnect()
        previews.tryEmit(SurfaceTexture(0))
        runCurrent()
        val failures = status.replayCache.map { (it as CameraEvent.Failure).exception.cause }
        assertEquals(listOf("IOException", "IllegalStateException"), failures.map { it!!.javaClass.simpleName })
    }

    @Test
    fun frameStreamRendersAndForwardsAFrameOrReportsAMissingOne() = runTest {
        val presenter = presenter()
        val frame = CameraDevice.frame()
        // The frame is offered to the buffer first, so the collector has a frame to render and
        // forward into status.
        presenter.frameBuffer.offer(frame)
        FrameStreamCollector(frame, presenter).collect(this)
        assertSame(frame, preview.frame)
        assertEquals(listOf<CameraEvent>(frame), status.replayCache)

        // For a null frame nothing is rendered, and a Failed state carrying the missing-frame
        // message is published.
        FrameStreamCollector(null, presenter).collect(this)
        assertSame("nothing more rendered", frame, preview.frame)
        assertEquals("Frame not available, perhaps corrupt", (cameraStates.replayCache.single() as CameraState.Failed).exception.message)
    }

    @Test
    fun sizeEmitterEmitsTheSizeThenTheZoom() = runTest {
        val presenter = presenter()
        // The zoom set on the device arrives as a FloatReading after the size is pushed onto the
        // size flow.
        CameraDevice.zoom = 2.5
        val source = CameraSource(Camera(CameraConfig.Settings(CameraConfig.Facing.FRONT), info.value))
        CameraSizeEmitter(presenter, Size(640, 480), source)(this)
        assertEquals(listOf(Size(640, 480)), CameraPresenter.getSizeFlow(presenter).replayCache)
        assertEquals(listOf<Event>(FloatReading(2.5f)), events.replayCache)
    }
}
