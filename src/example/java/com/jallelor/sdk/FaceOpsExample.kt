/*
 * Reads a script of jobs and runs each against SDK pieces, printing one or more lines per job.
 * sign and task use a CryptoSigner and check its signatures with the platform Signature API.
 * stage, session and poll put their controllers on a StandardTestDispatcher that shares runTest's
 * scheduler, so delays follow virtual time and the printed times are exact milliseconds. sdk
 * passes script values, a log record and a result through the SDK collectors into an
 * SdkController. Every job builds its own objects, so nothing carries over from one line to the
 * next.
 */
package com.jallelor.sdk

import com.jallelor.sdk.actions.Transport
import com.jallelor.sdk.bridge.NativeDispatcher
import com.jallelor.sdk.constants.CaptureController
import com.jallelor.sdk.constants.CryptoSigner
import com.jallelor.sdk.constants.IntCollector
import com.jallelor.sdk.constants.LogRecordListener
import com.jallelor.sdk.constants.ResultCollector
import com.jallelor.sdk.constants.SdkController
import com.jallelor.sdk.constants.SigningTask
import com.jallelor.sdk.constants.dispatchNative
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.logging.LogRecord
import com.jallelor.sdk.polling.ConditionResult
import com.jallelor.sdk.polling.PollingHost
import com.jallelor.sdk.polling.Session
import com.jallelor.sdk.polling.SessionController
import com.jallelor.sdk.repository.DefaultSessionRepository
import com.jallelor.sdk.results.SdkResult
import com.jallelor.sdk.session.SessionConfig
import com.jallelor.sdk.signer.Signer
import com.jallelor.sdk.state.stateholder.Stage
import java.io.File
import java.security.Signature
import java.util.Base64
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs the face-capture SDK's signer, signing task, CaptureController, polling session and poll loop, and SDK collectors on each line of the input file (README). */
@RunWith(RobolectricTestRunner::class)
class FaceOpsExample {
    @Test
    fun run() {
        val input = File(System.getProperty("ops") ?: "examples/faceops.txt")
        println("input: $input")
        // Unlike FaceExample, only whole-line comments are skipped; a trailing note stays in the
        // line and reaches the job.
        input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val words = line.split(Regex("\\s+"))
            println("> $line")
            // rest is everything after the first space, with inner spacing kept; "sign hello
            // world" signs "hello  world", and a line with no space gives "".
            runCatching { run(words[0], words.drop(1), line.substringAfter(' ', "")) }
                .getOrElse { listOf("error: $it") }.forEach { println("  $it") }
        }
    }

    private fun run(job: String, args: List<String>, rest: String): List<String> = when (job) {
        "sign" -> {
            // A new signer is created for each sign line; the lines below print its public key and
            // check that the signature verifies.
            val signer = CryptoSigner.create(RuntimeEnvironment.getApplication())
            val signature = signer.sign(rest.toByteArray())
            listOf(
                "key type ${signer.getKeyType()}, public key ${signer.getPublicKey().algorithm} ${signer.getPublicKey().encoded.size} bytes",
                "signature ${Base64.getEncoder().encodeToString(signature)}",
                "verifies: ${verifies(signer, rest, signature)}; verifies for \"$rest!\": ${verifies(signer, "$rest!", signature)}",
            )
        }
        "task" -> task(rest)
        "stage" -> {
            // The first argument must be exactly granted or denied; any other word throws and the
            // job prints an error line.
            val granted = when (args[0]) {
                "granted" -> true
                "denied" -> false
                else -> error("granted or denied, not ${args[0]}")
            }
            // Stage.valueOf throws for a name that is not a Stage constant; the words after it
            // become session events.
            stage(granted, Stage.valueOf(args[1]), args.drop(2))
        }
        "session" -> session(args[0].toInt(), args.drop(1))
        "poll" -> poll(args[0].toInt(), args.drop(1))
        "sdk" -> {
            val native = NativeDispatcher()
            val results = mutableListOf<SdkResult>()
            // Every SdkResult the controller emits is appended to results, which is printed after
            // runTest returns.
            val sdk = SdkController(native, FlowCollector { results += it })
            // An anonymous result with a readable toString, so it can be recognised in the printed
            // list.
            val result = object : SdkResult() {
                override fun toString() = "SdkResult(done)"
            }
            runTest {
                // Words that are not numbers become null, so "sdk 1 x 3" sends 1, null and 3 to
                // the IntCollector.
                args.map { it.toIntOrNull() }.asFlow().collect(IntCollector(sdk))
                LogRecordListener(sdk)(LogRecord(6, "FaceOpsExample", "a log record"))
                dispatchNative(sdk)
                flowOf(result).collect(ResultCollector(sdk))
            }
            // dispatched is read from the NativeDispatcher the controller was given, after every
            // call inside runTest has finished.
            listOf("native dispatches: ${native.dispatched}", "results: $results")
        }
        else -> listOf("unknown job")
    }

    /**
     * Verifies with the platform Signature API, KeyStoreManager's algorithm and the signer's
     * public key, independently of the signer's own code.
     */
    private fun verifies(signer: Signer, message: String, signature: ByteArray) =
        Signature.getInstance(KeyStoreManager.SIGNATURE_ALGORITHM).run {
            initVerify(signer.getPublicKey())
            update(message.toByteArray())
            verify(signature)
        }

    // The task signs on its own dispatcher, then launches the session's finish in the test scope: the
    // session is printed when the task returns, and again once that launched work has run.
    private fun task(message: String): List<String> {
        val out = mutableListOf<String>()
        runTest {
            val signer = CryptoSigner.create(RuntimeEnvironment.getApplication())
            // A fresh session for each task line, so the two printed session results show only
            // this task's effect.
            val session = DefaultSessionRepository().createSession(ConditionResult(1000, 3, 60))
            // this is the TestScope, so any work the task launches is queued on the test scheduler
            // and only runs when it is advanced.
            val signature = SigningTask(signer, message.toByteArray(), session, this).run()
            out += "signature verifies: ${verifies(signer, message, signature)}"
            out += "session when the task returns: ${session.result()}"
            // Runs the queued launched work without moving virtual time, so the second print shows
            // the session after the finish ran.
            runCurrent()
            out += "session once the task's launched work ran: ${session.result()}"
        }
        return out
    }

    // Runs on test time: the stage comes at 0 ms, each result the controller keeps is printed at the
    // moment (ms) it is kept, and the transport is looked at after 4 s.
    private fun stage(granted: Boolean, stage: Stage, events: List<String>): List<String> {
        val out = mutableListOf<String>()
        runTest {
            // A dispatcher on runTest's scheduler, so the sink's and the controller's delays
            // advance only with advanceTimeBy.
            val dispatcher = StandardTestDispatcher(testScheduler)
            val transport = Transport()
            val sink = SessionController(transport, MutableSharedFlow<Unit>(), MutableStateFlow(0L), context = dispatcher)
            // Each remaining script word becomes one Session.Event, delivered as a cold flow.
            val frames = events.map { Session.Event(it) }.asFlow()
            val controller = CaptureController(SessionConfig(ConditionResult(1000, 3, 60, granted)), sink, frames, flowOf(stage), dispatcher)
            // Launched in the test scope, so currentTime gives the virtual moment at which each
            // non-null result is kept.
            val watching = launch { controller.results.filterNotNull().collect { out += "at $currentTime ms kept $it" } }
            // Runs everything scheduled before 4000 ms virtual time.
            advanceTimeBy(4000)
            if (out.isEmpty()) out += "no result kept"
            out += "transport open ${transport.isOpen}"
            // The watcher is a child of runTest, which waits for its children, so it is cancelled
            // before the block ends; both controllers are stopped as well.
            watching.cancel()
            controller.stop()
            sink.stop()
        }
        return out
    }

    // Runs on test time, so each delivery is printed at the moment (ms) it happens.
    private fun session(seconds: Int, events: List<String>): List<String> {
        val out = mutableListOf<String>()
        runTest {
            val heartbeat = MutableSharedFlow<Unit>()
            val timer = MutableStateFlow(0L)
            val transport = Transport()
            // The controller's own dispatcher shares testScheduler, so its heartbeat and timer
            // handling run only when the test advances time.
            val controller = SessionController(transport, heartbeat, timer, context = StandardTestDispatcher(testScheduler))
            controller.start(ConditionResult(cancelCheckIntervalMillis = 500, maxFailures = 3, maxDuration = seconds)) {
                out += "at $currentTime ms delivered $it"
            }
            // Runs start's immediate work so the timer value printed next reflects it.
            runCurrent()
            out += "started: timer ${timer.value} ms"
            // Each event lands 100 ms after the previous one and is followed by a heartbeat, so a
            // delivery shows up at the time of that event.
            for (event in events) {
                advanceTimeBy(100)
                controller.onEvent(Session.Event(event))
                runCurrent()
                heartbeat.emit(Unit)
                runCurrent()
            }
            // Moves to 1 ms past maxDuration; with 2 seconds and 3 events, currentTime is 300, so
            // it advances 1701 ms to 2001 ms.
            advanceTimeBy((seconds * 1000L - currentTime).coerceAtLeast(0) + 1)
            controller.onPause()
            out += "paused: transport open ${transport.isOpen}"
            // A heartbeat while paused shows whether anything is still delivered after onPause.
            heartbeat.emit(Unit)
            advanceTimeBy(1000)
            controller.onStop()
            // Runs every remaining scheduled task after onStop before "stopped" is printed.
            advanceUntilIdle()
            out += "stopped"
            controller.stop()
        }
        return out
    }

    // Runs on test time: the host polls at 0 ms and every 1000 ms, a poll finding the result unchanged
    // counts a failure, and heartbeats at 500, 2500 and 4500 ms deliver it unless the policy is exhausted.
    private fun poll(maxFailures: Int, events: List<String>): List<String> {
        val out = mutableListOf<String>()
        runTest {
            val heartbeat = MutableSharedFlow<Unit>()
            val controller = SessionController(Transport(), heartbeat, MutableStateFlow(0L), context = StandardTestDispatcher(testScheduler))
            val params = ConditionResult(cancelCheckIntervalMillis = 1000, maxFailures = maxFailures, maxDuration = 60)
            controller.start(params) { out += "at $currentTime ms delivered $it" }
            // Events are queued before polling starts, so the first poll already sees them.
            events.forEach { controller.onEvent(Session.Event(it)) }
            // The poll runs as a child of runTest and is cancelled at the end, because runTest
            // waits for its children.
            val polling = launch { PollingHost(controller).poll(params) }
            for (at in listOf(500L, 2500L, 4500L)) {
                // Advances by the gap to the next heartbeat: 500 ms first, then 2000 ms each time.
                advanceTimeBy(at - currentTime)
                runCurrent()
                // Comparing the output size before and after the heartbeat shows whether it
                // delivered anything.
                val delivered = out.size
                heartbeat.emit(Unit)
                runCurrent()
                if (out.size == delivered) out += "at $currentTime ms nothing delivered"
            }
            polling.cancel()
            controller.stop()
        }
        return out
    }
}
