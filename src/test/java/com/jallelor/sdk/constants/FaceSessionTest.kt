/*
 * Drives a FaceSession through start-up with hand-fed state flows on a test dispatcher, and checks
 * what it writes to the sink. The session measures the scene brightness at once and forwards
 * outside events. It starts the engine only after both a camera and a config have arrived, and
 * reports the engine's licence refusal as a failure event, leaving session id, score and face
 * bitmap null. The two collectors then push a reset and a boolean signal into the same sink, and
 * stopping drops the brightness to zero.
 */
package com.jallelor.sdk.constants

import android.graphics.Bitmap
import android.graphics.Color
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.CameraDevice
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.config.SessionConfig
import com.jallelor.sdk.engine.LicenceException
import com.jallelor.sdk.events.Event
import com.jallelor.sdk.tracking.Tracker
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FaceSessionTest {
    @Test
    fun startsTheEngineOnceCameraAndConfigArePresentAndReportsItsLicenceRefusal() = runTest {
        // A 2x1 scene of one white and one black pixel, so its brightness is the mean of 255 and
        // 0, which is 127.5.
        CameraDevice.scene = Bitmap.createBitmap(intArrayOf(Color.WHITE, Color.BLACK), 2, 1, Bitmap.Config.ARGB_8888)
        val config = MutableStateFlow<SessionConfig?>(null)
        val camera = MutableStateFlow<Camera?>(null)
        // A replay of 8 keeps the whole event history readable through replayCache after each
        // runCurrent.
        val sink = MutableSharedFlow<Event>(replay = 8)
        val events = MutableSharedFlow<Event>(extraBufferCapacity = 4)
        // StandardTestDispatcher only queues the session's coroutines, so nothing runs until
        // runCurrent is called.
        val session = FaceSession(RuntimeEnvironment.getApplication(), config, sink, camera, events, Tracker(), StandardTestDispatcher(testScheduler))
        runCurrent()
        assertEquals("brightness of the scene", 127.5f, session.brightness, 0.01f)

        events.tryEmit(Event.Signal)
        camera.value = Camera(CameraConfig.Settings(CameraConfig.Facing.FRONT), CameraInfo(LensFacing.FRONT, 270))
        runCurrent()
        assertEquals("forwarded; no engine without a config", listOf<Event>(Event.Signal), sink.replayCache)

        config.value = SessionConfig(licence = "any-licence")
        runCurrent()
        val failure = sink.replayCache.last() as Event.Failure
        assertEquals(LicenceException::class.java, failure.exception.javaClass)
        assertEquals("Face engine: licence not valid", failure.exception.message)
        assertNull(session.sessionId)
        assertNull(session.score)
        assertNull(session.faceBitmap)

        StateCollector(session).collectFlow()
        BooleanStateCollector(session, true).collectFlag()
        assertEquals(listOf(Event.ResetSignal, Event.BooleanSignal(true)), sink.replayCache.takeLast(2))
        session.stop()
        assertEquals("the frame source is stopped", 0f, session.brightness)
    }
}
