/*
 * Reads a script of lines and drives the Flow2 state machine with each one, printing what
 * happened. Collector lines (streamer, camera, view) go through the real collectors, which feed
 * the owner's machine; the listener added in init records those transitions into fed, and
 * collected() prints them. Any other first word is built by reflection into a Flow2 event and fed
 * to machine, a copy that a from line can restart in any state. After each line, processed() idles
 * the main looper and prints the results that flow.results emitted, which the collector launched
 * at the start of run() gathers into handedOn.
 */
package com.jallelor.sdk

import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.camera.CameraEvent
import com.jallelor.sdk.core.exception.CameraException
import com.jallelor.sdk.core.exception.NetworkException
import com.jallelor.sdk.events.StreamerEvent
import com.jallelor.sdk.flow.CameraCollector
import com.jallelor.sdk.flow.EmitSuspendLambda
import com.jallelor.sdk.flow.EventCollector
import com.jallelor.sdk.flow.Flow2
import com.jallelor.sdk.flow.FlowController
import com.jallelor.sdk.flow.StreamerCollector
import com.jallelor.sdk.ui.ViewEvent
import com.tinder.StateMachine
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Runs the face-capture SDK pieces on each line of the input file (README: example command;
 * examples/face.txt says the line format). Each section below handles its own first words.
 */
@RunWith(RobolectricTestRunner::class)
class FaceExample {
    // Flow state machine: the owner runs on the main thread, so its work is done by idling it.
    private val flow = Flow2()
    /**
     * Transitions reported by the owner's machine and filled by the listener from init;
     * collected() clears it before each collector call, so only that call's transitions are
     * printed.
     */
    private val fed = mutableListOf<StateMachine.Transition<out Flow2.State, out Flow2.Event, out Flow2.Result>>()

    // Tinder tells a machine's listeners each transition, invalid ones too, but takes them only as the
    // machine is built: the owner gets a copy of its machine, in its state, with one more listener, so
    // collector lines can print what the collector fed it.
    init {
        // The private field is swapped by reflection because the listener has to be part of the
        // machine when it is built.
        Flow2::class.java.getDeclaredField("stateMachine").apply { isAccessible = true }
            .set(flow, flow.stateMachine.with { onTransition { fed += it } })
    }

    /**
     * Declared after init, so it starts as the listener-carrying machine that init installed; a
     * from line replaces only this reference, so collector lines keep using the owner's own
     * machine.
     */
    private var machine = flow.stateMachine
    /**
     * Results emitted by flow.results since the last processed() call, which drains it.
     */
    private val handedOn = mutableListOf<Flow2.Result>()

    @Test
    fun run() {
        // Launched on the owner's main-thread scope; idling the main looper straight afterwards
        // starts the collector before the first script line runs.
        flow.launch { flow.results.collect { handedOn += it } }
        ShadowLooper.idleMainLooper()
        val input = File(System.getProperty("input") ?: "examples/face.txt")
        println("input: $input")
        // Drops a trailing " #" note, surrounding spaces, blank lines and whole-line comments, so
        // "streamer Progress 40  # half" becomes "streamer Progress 40".
        input.readLines().map { it.substringBefore(" #").trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
            .forEach { line ->
                val words = line.split(Regex("\\s+"))
                println("> $line")
                // runCatching turns any throw into an "error: ..." line and lets the loop go on; a
                // missing argument, a bad number or an unknown name are examples.
                println("  " + runCatching { run(words[0], words.drop(1)) }.getOrElse { "error: $it" })
            }
    }

    /**
     * An unmatched first word falls to the else branch and is taken as a Flow2 event name, so
     * nested() throws for a word that is neither a job nor an event.
     */
    private fun run(word: String, args: List<String>): String = when (word) {
        // Flow state machine (flow/): collector lines, then flow events (the last branch).
        "streamer" -> collected { StreamerCollector(flow, flow).emit(streamerEvent(args[0], args.drop(1))) }
        "camera" -> collected { CameraCollector(flow, flow).emit(CameraEvent.Failure(CameraException(RuntimeEnvironment.getApplication(), args.joinToString(" ")))) }
        "view" -> collected { EventCollector(flow, flow).emit(viewEvent(args[0], args.drop(1))) }
        "socket" -> { flow.socketState = args[0]; "socket state: ${flow.socketState}" }
        "from" -> { machine = flow.stateMachine.with { initialState(nested<Flow2.State>("State", args[0], emptyList())) }; "a copy of the machine starts in ${machine.state}" }
        "trigger" -> {
            val controller = FlowController()
            val got = mutableListOf<Any>()
            // The collector is launched and the looper idled before the trigger is emitted, so the
            // collector is already subscribed when the trigger is sent; it is cancelled afterwards
            // so it does not outlive the line.
            val collecting = flow.launch { controller.mutableFlow.collect { got += it } }
            ShadowLooper.idleMainLooper()
            // runBlocking is used because emitTrigger suspends and this branch is plain code.
            runBlocking { EmitSuspendLambda(controller).emitTrigger() }
            ShadowLooper.idleMainLooper()
            collecting.cancel()
            "the controller's flow got $got"
        }
        else -> transition(nested("Event", word, args))
    }

    /** Feeds [event] straight to the machine and prints the transition and what processResult did. */
    private fun transition(event: Flow2.Event): String = "${step(machine.transition(event))}; ${processed()}"

    /** Runs a collector on [emit] and prints what it fed the owner's machine, the transition, and what processResult did. */
    private fun collected(emit: suspend () -> Unit): String {
        // Clears transitions left by earlier lines, including direct feeds to machine, which also
        // carries the listener.
        fed.clear()
        runBlocking { emit() }
        // A view event reaches the machine through the owner's channel, on the main thread.
        ShadowLooper.idleMainLooper()
        // If the collector fed no event, the owner's current state is printed so the line still
        // shows where the machine stands.
        val steps = fed.map { step(it) }.ifEmpty { listOf("fed nothing, stays ${flow.stateMachine.state}") }
        return "${steps.joinToString("; ")}; ${processed()}"
    }

    private fun step(t: StateMachine.Transition<out Flow2.State, out Flow2.Event, out Flow2.Result>): String {
        val step = when (t) {
            is StateMachine.Transition.Valid -> "${t.fromState} --${t.event}--> ${t.toState}, side effect ${t.sideEffect}"
            is StateMachine.Transition.Invalid -> "invalid: ${t.fromState} takes no ${t.event}, stays ${t.fromState}"
        }
        // Only a Failed event whose error is a NetworkException gets its socket state appended;
        // every other transition returns the plain text.
        val error = (t.event as? Flow2.Event.Failed)?.error as? NetworkException ?: return step
        return "$step (socket state ${error.socketState})"
    }

    private fun processed(): String {
        // Lets main-thread work queued by the transition run, so its results reach handedOn before
        // they are read.
        ShadowLooper.idleMainLooper()
        // Takes a copy and empties the list, so each line reports only its own results.
        val handed = handedOn.toList().also { handedOn.clear() }
        return if (handed.isEmpty()) "processResult handed nothing on" else "processResult handed on ${handed.joinToString()}"
    }

    /**
     * Progress and Paused need a whole-number argument (toInt throws otherwise); Failure joins all
     * remaining words into the exception message.
     */
    private fun streamerEvent(name: String, args: List<String>): StreamerEvent = when (name) {
        "Started" -> StreamerEvent.Started
        "Stopped" -> StreamerEvent.Stopped
        "Closed" -> StreamerEvent.Closed
        "Timeout" -> StreamerEvent.Timeout
        "Progress" -> StreamerEvent.Progress(args[0].toInt())
        "Paused" -> StreamerEvent.Paused(args[0].toInt())
        "Step" -> StreamerEvent.Step(args[0])
        "Failure" -> StreamerEvent.Failure(JalleLorException(args.joinToString(" ")))
        else -> error("no streamer event $name")
    }

    /**
     * Update's argument is optional and becomes null when the line gives none.
     */
    private fun viewEvent(name: String, args: List<String>): ViewEvent = when (name) {
        "Update" -> ViewEvent.Update(args.getOrNull(0))
        "Ready" -> ViewEvent.Ready
        "Closed" -> ViewEvent.Closed
        else -> error("no view event $name")
    }

    /** Flow2's nested State or Event [name], built from [args] by its constructor's parameter types. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> nested(kind: String, name: String, args: List<String>): T {
        // Uses the JVM binary name of a nested class; for example kind "Event" and name "Failed"
        // look up com.jallelor.sdk.flow.Flow2$Event$Failed.
        val type = runCatching { Class.forName("com.jallelor.sdk.flow.Flow2\$$kind\$$name") }
            .getOrElse { error("no flow ${kind.lowercase()} $name") }
        // A Kotlin object exposes its single instance in a static INSTANCE field, so data-less
        // states and events are returned as they are.
        type.fields.firstOrNull { it.name == "INSTANCE" }?.let { return it.get(null) as T }
        // Skips the synthetic constructor that Kotlin adds for default arguments (the one taking
        // DefaultConstructorMarker); of the rest, the one with the most parameters is used.
        val constructor = type.constructors.filter { c -> c.parameterTypes.none { it.simpleName == "DefaultConstructorMarker" } }
            .maxBy { it.parameterCount }
        // Each parameter takes the script word at the same position.
        val values = constructor.parameterTypes.mapIndexed { i, p ->
            val arg = args.getOrNull(i)
            when {
                // A primitive Int parameter cannot take null, so it is checked before the
                // missing-argument case and a missing word throws.
                p == Int::class.javaPrimitiveType -> (arg ?: error("$name takes a number")).toInt()
                arg == null -> null
                p == CancelSource::class.java -> CancelSource.valueOf(arg.uppercase())
                // Matches JalleLorException and its supertypes but not Any, so a parameter typed
                // Any gets the raw word instead of an exception.
                p != Any::class.java && p.isAssignableFrom(JalleLorException::class.java) -> JalleLorException(arg)
                else -> arg
            }
        }
        // A null passed for a non-null parameter throws here, and run()'s runCatching prints it.
        return constructor.newInstance(*values.toTypedArray()) as T
    }
}
