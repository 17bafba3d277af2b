/*
 * Loads the input image into CameraDevice as the scene and runs seven parts against it in turn: a
 * CameraPresenter, a FaceSession, orientation handling, a PreviewSession, the preview activity
 * with a CameraFlowScope, and the FlowHost and FlowProvider collectors. Each part builds its
 * objects from MutableStateFlow and MutableSharedFlow instances it owns and feeds them values. It
 * then lets the main looper run the coroutine work with settle() or idle() and prints what the
 * flows and objects hold afterwards. The parts share CameraDevice state, so presenter() restores
 * the default lenses and clears the open sessions before the next part runs.
 */
package com.jallelor.sdk

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Looper
import android.util.Size
import android.view.Surface
import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.cameray.Camera
import com.jallelor.sdk.cameray.CameraDescriptor
import com.jallelor.sdk.cameray.CameraDevice
import com.jallelor.sdk.cameray.CameraSource
import com.jallelor.sdk.cameray.LensFacing
import com.jallelor.sdk.cameray.Orientation
import com.jallelor.sdk.config.SessionConfig
import com.jallelor.sdk.constants.CameraConfig
import com.jallelor.sdk.constants.CameraHandler
import com.jallelor.sdk.constants.CameraInfo
import com.jallelor.sdk.constants.CameraPresenter
import com.jallelor.sdk.constants.CameraSizeEmitter
import com.jallelor.sdk.constants.FaceSession
import com.jallelor.sdk.constants.Frame
import com.jallelor.sdk.constants.FrameEmitter
import com.jallelor.sdk.constants.FrameStreamCollector
import com.jallelor.sdk.constants.OrientationCollector
import com.jallelor.sdk.constants.OrientationSinkCollector
import com.jallelor.sdk.coroutines.FlowHost
import com.jallelor.sdk.coroutines.FlowProvider
import com.jallelor.sdk.events.Event
import com.jallelor.sdk.helpers.CameraHelper
import com.jallelor.sdk.preview.Animator
import com.jallelor.sdk.preview.EmitFalseLambda
import com.jallelor.sdk.preview.FinishAction
import com.jallelor.sdk.preview.EmitSignalLambda
import com.jallelor.sdk.preview.FrameAnimationCoroutine
import com.jallelor.sdk.preview.Preview
import com.jallelor.sdk.preview.PreviewConfigurator
import com.jallelor.sdk.preview.PreviewSession
import com.jallelor.sdk.preview.SetTextLambda
import com.jallelor.sdk.preview.SuspendAction
import com.jallelor.sdk.preview.collectPreviewSizes
import com.jallelor.sdk.processor.CameraFlowScope
import com.jallelor.sdk.state.CameraState
import com.jallelor.sdk.state.Events
import com.jallelor.sdk.state.StateHolder
import com.jallelor.sdk.state.StateHolder.State
import com.jallelor.sdk.tracking.Tracker
import java.io.File
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory

/**
 * Does the host's part for the face-capture SDK's camera pieces (README: example command): the
 * stand-in camera looks at the input image; each job runs and what comes out is printed.
 */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class FaceCameraExample {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by one second and runs everything posted to it that falls
     * due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Runs the host's coroutine work (on the main looper) until it is done. */
    private fun settle() = repeat(5) {
        // Five rounds, each advancing the looper by one second and then sleeping 20 ms of real
        // time so work on other threads can post back before the next round: 5 s of looper time
        // and about 0.1 s of wall time in all.
        idle()
        Thread.sleep(20)
    }

    /**
     * release only records the call and skips the platform release, so the end of presenter() can
     * check whether stop released the texture.
     */
    private class PreviewTexture : SurfaceTexture(0) {
        var released = false

        override fun release() {
            released = true
        }
    }

    /** This turned frame's size, and the corner the scene's top-left corner went to (the one nearest in colour). */
    private fun Bitmap.turned(): String {
        // The four corners by pixel coordinates, the last column and row being width - 1 and
        // height - 1.
        val corners = mapOf("top-left" to (0 to 0), "top-right" to (width - 1 to 0), "bottom-right" to (width - 1 to height - 1), "bottom-left" to (0 to height - 1))
        val mark = CameraDevice.scene.getPixel(0, 0)
        // Sum of the absolute differences of the red, green and blue bytes: for mark #102030 and
        // pixel #0f2535 that is 1 + 5 + 5 = 11.
        fun distance(c: Int) = listOf(16, 8, 0).sumOf { Math.abs((c shr it and 0xFF) - (mark shr it and 0xFF)) }
        val distances = corners.mapValues { (_, p) -> distance(getPixel(p.first, p.second)) }
        // Every corner at the least distance is kept; if two tie, singleOrNull gives null and the
        // corner prints as unknown.
        val nearest = distances.filterValues { it == distances.values.min() }.keys
        return "${width}x$height, scene's top-left corner now ${nearest.singleOrNull() ?: "? (corners alike)"}"
    }

    /**
     * Masking drops the alpha byte, so six hex digits of colour are printed.
     */
    private fun Bitmap.describe() = "${width}x$height, top-left #%06x".format(getPixel(0, 0) and 0xFFFFFF)

    @Test
    fun run() {
        val input = File(System.getProperty("image") ?: "examples/face.png")
        println("input: $input")
        // Clears device state from an earlier run before the new image is loaded.
        CameraDevice.reset()
        // Robolectric's BitmapFactory otherwise makes a blank 100x100 picture of what it cannot read.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        CameraDevice.load(input)
        println("scene: ${CameraDevice.scene.describe()}; device lenses ${CameraDevice.lenses.map { "${it.facing} (sensor ${it.sensorOrientation})" }}")
        presenter()
        faceSession()
        orientation()
        previewSession()
        previewUi()
        flowHost()
    }

    private fun presenter() {
        println("\n1. CameraPresenter")
        // Two BACK-facing configurations, first with the default lenses and then with an extra
        // EXTERNAL lens of orientation 0. Each presenter is stopped at once, and zoom shows the
        // camera it chose; a remaining 'none' descriptor means it chose none.
        for ((facing, lenses) in listOf(CameraConfig.Facing.BACK to CameraDevice.defaultLenses, CameraConfig.Facing.BACK to CameraDevice.defaultLenses + CameraDevice.Lens(LensFacing.EXTERNAL, 0))) {
            CameraDevice.lenses = lenses
            val zoom = MutableStateFlow(CameraDescriptor("none", LensFacing.EXTERNAL))
            CameraPresenter(context, MutableStateFlow(CameraInfo(LensFacing.EXTERNAL, 0)), MutableStateFlow(Throwable()), MutableSharedFlow(), MutableSharedFlow(), MutableSharedFlow(), PreviewConfigurator(), zoom, MutableSharedFlow(), MutableSharedFlow(), CameraConfig.Settings(facing), Tracker(), Dispatchers.Main).stop()
            println("   $facing config, lenses ${lenses.map { it.facing }}: opens ${zoom.value}")
        }
        // Restores the default lenses, which orientation() later searches by facing.
        CameraDevice.lenses = CameraDevice.defaultLenses

        // info and errors start from given values; errors holds a plain Throwable so an identity
        // check can tell when a new error replaces it.
        val info = MutableStateFlow(CameraInfo(LensFacing.EXTERNAL, 0))
        val errors = MutableStateFlow(Throwable())
        // extraBufferCapacity lets tryEmit hand values to a busy collector without failing; with
        // no collector at all, tryEmit drops the value.
        val previews = MutableSharedFlow<SurfaceTexture>(extraBufferCapacity = 4)
        // A replay of 16 keeps every status, state and event emitted in this part, so replayCache
        // can print them afterwards.
        val status = MutableSharedFlow<CameraEvent>(replay = 16)
        val cameraStates = MutableSharedFlow<CameraState>(replay = 16)
        val preview = PreviewConfigurator()
        val zoom = MutableStateFlow(CameraDescriptor("none", LensFacing.EXTERNAL))
        val frames = MutableSharedFlow<Frame?>(extraBufferCapacity = 4)
        val events = MutableSharedFlow<Event>(replay = 16)
        val presenter = CameraPresenter(context, info, errors, previews, status, cameraStates, preview, zoom, frames, events, CameraConfig.Settings(CameraConfig.Facing.FRONT), Tracker(), Dispatchers.Main)
        settle()
        println("   FRONT config: camera ${zoom.value}, info ${info.value}, preview sizes ${preview.sizes}")
        // Compared by identity: an errors.value that is not this same object means the presenter
        // reported something.
        val firstError = errors.value
        val frame = CameraDevice.frame()
        frames.tryEmit(frame)
        settle()
        println("   frame $frame offered: error flow ${if (errors.value === firstError) "unchanged" else "reports it"}")
        // A second frame on the same flow; the identity check below shows whether it produced an
        // error.
        frames.tryEmit(CameraDevice.frame())
        settle()
        println("   a second frame while the first waits: error flow ${if (errors.value === firstError) "unchanged" else "reports it (rejected)"}")
        val texture = PreviewTexture()
        previews.tryEmit(texture)
        settle()
        // single() throws unless exactly one session is open.
        println("   preview texture: session shows it ${CameraDevice.openSessions.single().previewTexture === texture}")
        // Inside runBlocking the collectors and the emitter run on the test thread, and each call
        // returns before its print.
        runBlocking {
            FrameStreamCollector(frame, presenter).collect(this)
            println("   FrameStreamCollector(frame): rendered ${preview.frame}, status ${status.replayCache}")
            FrameStreamCollector(null, presenter).collect(this)
            // Every replayed state is cast to Failed, so a state of any other kind would throw
            // here.
            println("   FrameStreamCollector(null): ${cameraStates.replayCache.map { "Failed(${(it as CameraState.Failed).exception.message})" }}")
            // CameraSizeEmitter is called as a function with the scope; it gets 640x480 and a
            // front camera built from the info flow's current value.
            CameraSizeEmitter(presenter, Size(640, 480), CameraSource(Camera(CameraConfig.Settings(CameraConfig.Facing.FRONT), info.value)))(this)
            println("   CameraSizeEmitter: size ${CameraPresenter.getSizeFlow(presenter).replayCache}, event ${events.replayCache}")
        }
        CameraDevice.disconnect()
        val last = PreviewTexture()
        previews.tryEmit(last)
        settle()
        // drop(1) leaves out the first status, which was printed above.
        println("   device disconnected, then a texture: ${status.replayCache.drop(1)}")
        presenter.stop()
        // released is set only by PreviewTexture.release, so this shows whether stop released the
        // last texture handed to it.
        println("   stop: the last texture released ${last.released}")
        // Clears the sessions opened here, so later parts find openSessions empty.
        CameraDevice.openSessions.clear()
    }

    private fun faceSession() {
        println("\n2. FaceSession")
        // Config and camera start as null, so the session first runs without either.
        val config = MutableStateFlow<SessionConfig?>(null)
        val camera = MutableStateFlow<Camera?>(null)
        val sink = MutableSharedFlow<Event>(replay = 16)
        val events = MutableSharedFlow<Event>(extraBufferCapacity = 4)
        val session = FaceSession(context, config, sink, camera, events, Tracker(), Dispatchers.Main)
        settle()
        // %.1f rounds the brightness to one decimal place.
        println("   brightness ${"%.1f".format(session.brightness)} (mean luma of the scene)")
        // The signal is sent before any camera or config exists; the sink print shows whether it
        // was forwarded anyway.
        events.tryEmit(Event.Signal)
        camera.value = Camera(CameraConfig.Settings(CameraConfig.Facing.FRONT), CameraInfo(LensFacing.FRONT, 270))
        settle()
        println("   event forwarded, camera set, no config yet: sink ${sink.replayCache}")
        config.value = SessionConfig(licence = "licence-from-the-host")
        settle()
        // drop(1) leaves out the first sink entry, which was printed above.
        println("   config with a licence: sink ${sink.replayCache.drop(1)}")
        println("   engine values: sessionId ${session.sessionId}, score ${session.score}, face ${session.faceBitmap}")
        session.stop()
        println("   stopped: brightness ${session.brightness}")
    }

    private fun orientation() {
        println("\n3. Orientation")
        // One Animator activity, set up through its lifecycle, receives the orientation flow at
        // the end of this part.
        val animator = Robolectric.buildActivity(Animator::class.java).setup().get()
        for (facing in listOf(LensFacing.BACK, LensFacing.FRONT)) {
            // first throws if the device has no lens with this facing.
            val lens = CameraDevice.lenses.first { it.facing == facing }
            val config = CameraConfig.Settings(if (facing == LensFacing.FRONT) CameraConfig.Facing.FRONT else CameraConfig.Facing.BACK)
            // The handler takes the lens's own sensor orientation, so back and front lenses can
            // turn frames differently.
            val handler = CameraHandler(Camera(config, CameraInfo(facing, lens.sensorOrientation)))
            runBlocking {
                for (rotation in listOf(Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270)) {
                    // A one-value flow applies a single display rotation before the frame is
                    // emitted.
                    flowOf(rotation).collect(OrientationCollector(handler))
                    FrameEmitter(handler, CameraDevice.frame()).emitFrame()
                    // Surface.ROTATION_0 to ROTATION_270 are 0 to 3, so multiplying by 90 prints
                    // degrees: ROTATION_270 prints 270. single() expects exactly one cached frame
                    // and one cached bitmap.
                    println("   $facing lens, display rotation ${rotation * 90}: ${handler.orientation}, ${handler.frameFlow.replayCache.single()}, frame turned ${handler.bitmapFlow.replayCache.single().turned()}")
                }
            }
        }
        val orientations = MutableSharedFlow<Orientation>()
        runBlocking {
            // The sink collector runs in a child coroutine because the collection never ends by
            // itself.
            val job = launch { OrientationSinkCollector(orientations, animator).collectOrientations() }
            // yield lets that coroutine start and subscribe first; a MutableSharedFlow without
            // replay drops what is emitted while nobody collects.
            yield()
            orientations.emit(Orientation(270))
            // emit returns once the collector holds the value, and cancel then ends the collection
            // so runBlocking can return.
            job.cancel()
        }
        println("   orientation flow -> owner's sink: current orientation ${animator.currentOrientation}")
    }

    private fun previewSession() {
        println("\n4. PreviewSession")
        // A replay of 4 keeps what the session emits for the print below.
        val frames = MutableSharedFlow<SurfaceTexture?>(replay = 4)
        val session = PreviewSession(frames, CameraSource(Camera(CameraConfig.Settings(CameraConfig.Facing.FRONT), CameraInfo(LensFacing.FRONT, 270))), Dispatchers.Main)
        session.open()
        // A fresh texture is reported as available; the flow's replay shows whether it was passed
        // on.
        session.onFrameAvailable(SurfaceTexture(0))
        session.runAndCollect { println("   runAndCollect: runnable ran") }
        settle()
        // Each replayed entry prints as 'texture' or null, not by identity.
        println("   flow: ${frames.replayCache.map { it?.let { "texture" } }}; active ${session.active}; preview sizes ${session.getPreviewSizes()}")
        session.close()
        println("   closed: active ${session.active}")
    }

    private fun previewUi() {
        println("\n5./6. Preview UI and CameraFlowScope")
        val sizes = MutableSharedFlow<Size>(replay = 4)
        // An object expression subclasses CameraFlowScope with empty flows; only sizes is kept in
        // a local, to emit a preview size later.
        val flowScope = object : CameraFlowScope(
            CameraConfig.ProcessorSettings(), MutableSharedFlow(), MutableSharedFlow(), object : CameraHelper {},
            MutableStateFlow(null), MutableStateFlow(null), MutableStateFlow(null), MutableStateFlow(Orientation(0)),
            sizes, MutableSharedFlow(), MutableSharedFlow(replay = 4), MutableSharedFlow(replay = 8), MutableSharedFlow(), Dispatchers.Main,
        ) {}
        val animator = Robolectric.buildActivity(Animator::class.java).setup().get()
        // Set before the back press, so what the press emits lands in this scope's emitFlow.
        animator.cameraFlowScope = flowScope
        val callbacks = animator.onBackPressedDispatcher
        callbacks.onBackPressed()
        // Polls every 10 ms until emitFlow holds an entry.
        runBlocking { withTimeout(5000) { while (flowScope.emitFlow.replayCache.isEmpty()) Thread.sleep(10) } }
        println("   back press: emitted ${flowScope.emitFlow.replayCache}, activity finishing ${animator.isFinishing}")
        callbacks.onBackPressed()
        // Waits 200 ms of real time before reading emitFlow again; an unchanged list shows that
        // nothing more was emitted.
        Thread.sleep(200)
        println("   second back press (callback disabled): emitted ${flowScope.emitFlow.replayCache}")

        // A second activity sharing the same scope is used for the rest of this part.
        val other = Robolectric.buildActivity(Animator::class.java).setup().get()
        other.cameraFlowScope = flowScope
        runBlocking { EmitFalseLambda(other).emitFalse() }
        println("   emit false: preview shows ${other.showsPreview.value}")
        // launch returns at once, and idle() gives the launched work a second of looper time
        // before the scale is read.
        other.launch(block = FrameAnimationCoroutine(other, 0.5f))
        idle()
        println("   frame animation to 0.5: frame scale ${other.window.decorView.scaleX}")
        // The action is cast to a suspend block so it can be launched; its Job tells whether it
        // ran to completion.
        val animation = other.launch(block = SuspendAction(other, null) as suspend CoroutineScope.() -> Unit)
        idle()
        println("   animate: frame scale ${other.window.decorView.scaleX}, resumed ${animation.isCompleted}")
        // Orientation 90 goes into the activity's sink, and one collectOrientation run follows, so
        // the print shows whether 90 reached the scope's orientationFlow.
        other.orientationSink().let { runBlocking { it.emit(Orientation(90)) } }
        runBlocking { com.jallelor.sdk.preview.OrientationCollector(other).collectOrientation() }
        println("   orientation published: ${flowScope.orientationFlow.value}")
        // Collected on Dispatchers.Default while the loop below idles the main looper, so the size
        // shows up only once the work posted to the main thread has run.
        val collecting = other.launch(Dispatchers.Default) { collectPreviewSizes(this, other) }
        sizes.tryEmit(Size(1280, 720))
        // Each round idles the main looper so work posted there runs, then sleeps 10 ms.
        runBlocking { withTimeout(5000) { while (other.previewSize == null) { idle(); Thread.sleep(10) } } }
        println("   preview size handled on the main thread: ${other.previewSize}")
        // Cancelled because collecting the size flow never ends by itself.
        collecting.cancel()
        other.launch(block = FinishAction(other, null) as suspend CoroutineScope.() -> Unit)
        idle()
        println("   finish: activity finishing ${other.isFinishing}")

        // The view gets the same scope, so its signal shows up in flowScope.emitFlow.
        val view = Preview(context).apply { this.flowScope = flowScope }
        other.launch(block = EmitSignalLambda(view, null) as suspend CoroutineScope.() -> Unit)
        other.launch(block = SetTextLambda(view, "Look at the camera", null) as suspend CoroutineScope.() -> Unit)
        idle()
        // idle runs the two launched lambdas, and settle lets what they started finish before the
        // text and the last emission are read.
        settle()
        println("   preview signal: emitted ${flowScope.emitFlow.replayCache.last()}; text \"${view.textView.text}\"")
        // Two samples are submitted together; readFlow's replay shows what came through.
        flowScope.submitPackages(Events.Sample.Tick, Events.Sample.Level(0.5f))
        println("   submitPackages: read flow ${flowScope.readFlow.replayCache}")
    }

    private fun flowHost() {
        println("\n7. FlowHost collectors")
        val failure = IllegalStateException("camera lost")
        // Each hook prints and then calls the FlowHost implementation, so the output shows the
        // order in which states, samples and snapshots arrive. settle after construction lets the
        // collectors run on the main looper before host returns.
        fun host(states: List<State>, samples: List<State?>, snapshots: List<StateHolder.Snapshot>) =
            object : FlowHost(states.asFlow(), samples.asFlow(), snapshots.asFlow(), Dispatchers.Main) {
                override fun onSample(sample: Events.Sample) = println("   state -> sample $sample").also { super.onSample(sample) }
                override fun postEvent(event: Events.Sample) = println("   sampled state -> event $event").also { super.postEvent(event) }
                override fun onResult(result: Result<State>) = println("   then result $result").also { super.onResult(result) }
                override fun publish(reading: Events.Sample.Reading) = println("   snapshot -> $reading").also { super.publish(reading) }
                override fun setFlag(flag: Flag) = println("   state -> flag $flag").also { super.setFlag(flag) }
            }.also { settle() }
        // The states go from Loading through two Progress values to Completed, the samples include
        // a null, and one snapshot is given.
        host(listOf(State.Loading, State.Progress(40), State.Progress(null), State.Completed), listOf(null, State.Completed, State.Failed(failure)), listOf(StateHolder.Snapshot(3, 0.75f, 1_000L)))
        // Failed comes first here, so the printed hooks show whether the Loading behind it is
        // still taken.
        val stopped = host(listOf(State.Failed(failure), State.Loading), emptyList(), emptyList())
        println("   state Failed: the host stops (active ${stopped.isActive}); the Loading after it is not taken")
        // A String and an Int both reach onValue as Any?, and the settle below lets the collection
        // run.
        object : FlowProvider(flowOf("a", 2), Dispatchers.Main) {
            override fun onValue(value: Any?) = println("   FlowCollectTask -> scoped collector -> $value")
        }
        settle()
    }
}
