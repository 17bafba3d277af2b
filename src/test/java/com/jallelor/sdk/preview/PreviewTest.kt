/*
 * Exercises the preview pieces around an Animator activity that is wired to a CameraFlowScope
 * built from plain shared and state flows. Each test feeds one piece: the preview session, back
 * handling, the activity's lambdas and coroutines, preview-size collection, the Preview view or
 * batch submission. It then reads the outcome back from the scope's replayed flows or from the
 * activity's fields. Main-thread work is finished by idling the main looper, since the activity
 * posts its animation and UI steps there.
 */
package com.jallelor.sdk.preview

import android.graphics.SurfaceTexture
import android.os.Looper
import android.util.Size
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.constants.CameraConfig
import com.jallelor.sdk.constants.CameraInfo
import com.jallelor.sdk.events.Event
import com.jallelor.sdk.events.FlowEvent
import com.jallelor.sdk.helpers.CameraHelper
import com.jallelor.sdk.processor.CameraFlowScope
import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.RequirementSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    /**
     * A replay of 4 lets the preview-size collector pick up a size emitted before it has
     * subscribed.
     */
    private val sizes = MutableSharedFlow<Size>(replay = 4)
    /**
     * An anonymous subclass on Unconfined; the tests read back through replayCache only the flows
     * built with a replay.
     */
    private val flowScope = object : CameraFlowScope(
        CameraConfig.ProcessorSettings(), MutableSharedFlow(), MutableSharedFlow(), object : CameraHelper {},
        MutableStateFlow(null), MutableStateFlow(null), MutableStateFlow(null), MutableStateFlow(Orientation(0)),
        sizes, MutableSharedFlow(), MutableSharedFlow(replay = 4), MutableSharedFlow(replay = 4), MutableSharedFlow(), Dispatchers.Unconfined,
    ) {}
    /**
     * setup creates, starts and resumes the activity before the scope is assigned to it.
     */
    private val animator = Robolectric.buildActivity(Animator::class.java).setup().get().also { it.cameraFlowScope = flowScope }
    private val camera = Camera(CameraConfig.Settings(CameraConfig.Facing.FRONT), CameraInfo(LensFacing.FRONT, 270))

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Launches a lambda object passed as Any by casting it to a suspend block; this unchecked cast
     * is why the class suppresses UNCHECKED_CAST.
     */
    private fun CoroutineScope.run(block: Any) = launch(block = block as suspend CoroutineScope.() -> Unit)

    @Test
    fun previewSessionPassesTexturesThenTheEndOfRun() = runTest {
        val frames = MutableSharedFlow<SurfaceTexture?>(replay = 4)
        val session = PreviewSession(frames, CameraSource(camera), Dispatchers.Unconfined)
        val texture = SurfaceTexture(0)
        var ran = false
        // A frame texture, and then the end of runAndCollect as null, each reach the frames flow.
        session.onFrameAvailable(texture)
        session.runAndCollect { ran = true }
        assertTrue(ran)
        assertEquals(listOf(texture, null), frames.replayCache)
    }

    @Test
    fun backPressEmitsDisablesAndPassesOn() = runBlocking {
        animator.onBackPressedDispatcher.onBackPressed()
        // Waits for the emitted event with a timeout instead of assuming it is already there.
        withTimeout(5000) { flowScope.emitFlow.first() }
        assertTrue("passed on: the activity finishes", animator.isFinishing)
        animator.onBackPressedDispatcher.onBackPressed()
        // Gives a wrongly emitted second event time to arrive before replayCache is checked.
        Thread.sleep(200)
        assertEquals("disabled: a second press emits nothing", listOf<Event>(FlowEvent.BackPressed), flowScope.emitFlow.replayCache)
    }

    @Test
    fun activityPiecesFinishEmitFalseAnimateAndPublishTheOrientation() = runTest {
        EmitFalseLambda(animator).emitFalse()
        assertFalse(animator.showsPreview.value)

        animator.orientationSink().emit(Orientation(90))
        OrientationCollector(animator).collectOrientation()
        assertEquals(Orientation(90), flowScope.orientationFlow.value)

        val decor = animator.window.decorView
        // Invoked directly with the test scope; idling the looper lets the posted scale change
        // land.
        FrameAnimationCoroutine(animator, 0.5f)(this)
        idle()
        assertEquals(0.5f, decor.scaleX)
        // SuspendAction suspends until the animation ends, so its job completes only after the
        // looper runs the animation and runCurrent resumes the job.
        val animation = animator.run(SuspendAction(animator, null))
        idle()
        runCurrent()
        assertEquals(1f, decor.scaleX)
        assertTrue("animate resumed its caller", animation.isCompleted)

        animator.run(FinishAction(animator, null))
        idle()
        assertTrue(animator.isFinishing)
    }

    @Test
    fun previewSizesAreHandledOnTheMainThread() = runTest {
        // Collects on Default, off the main thread, and the loop idles the main looper until
        // previewSize is set, showing that the size is applied there.
        val collecting = launch(Dispatchers.Default) { collectPreviewSizes(this, animator) }
        sizes.emit(Size(640, 480))
        withTimeout(5000) { while (animator.previewSize == null) { idle(); Thread.sleep(10) } }
        assertEquals(Size(640, 480), animator.previewSize)
        collecting.cancel()
    }

    @Test
    fun previewSignalsAndSetsItsText() = runTest {
        val preview = Preview(RuntimeEnvironment.getApplication())
        // No flowScope is set yet, so this signal goes nowhere.
        run(EmitSignalLambda(preview, null))
        runCurrent()
        assertTrue("no flow scope: nothing sent", flowScope.emitFlow.replayCache.isEmpty())
        preview.flowScope = flowScope
        run(EmitSignalLambda(preview, null))
        run(SetTextLambda(preview, "Look at the camera", null))
        runCurrent()
        assertEquals(listOf<Event>(Event.Signal), flowScope.emitFlow.replayCache)
        assertEquals("Look at the camera", preview.textView.text.toString())
    }

    @Test
    fun submitPackagesSendsOneBatch() {
        // Each call sends a single EventBatch holding all of its arguments, even when there are
        // none.
        flowScope.submitPackages(Events.Sample.Tick, Events.Sample.Received)
        flowScope.submitPackages()
        assertEquals(
            listOf(RequirementSet.EventBatch(listOf(Events.Sample.Tick, Events.Sample.Received)), RequirementSet.EventBatch(emptyList())),
            flowScope.readFlow.replayCache,
        )
    }
}
