package com.jallelor.sdk

import com.jallelor.sdk.actions.Transport
import com.jallelor.sdk.bridge.NativeDispatcher
import com.jallelor.sdk.constants.CryptoSigner
import com.jallelor.sdk.constants.IntCollector
import com.jallelor.sdk.constants.LogRecordListener
import com.jallelor.sdk.constants.ResultCollector
import com.jallelor.sdk.constants.SdkController
import com.jallelor.sdk.constants.dispatchNative
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.logging.LogRecord
import com.jallelor.sdk.polling.ConditionResult
import com.jallelor.sdk.polling.Session
import com.jallelor.sdk.polling.SessionController
import com.jallelor.sdk.results.SdkResult
import java.io.File
import java.security.Signature
import java.util.Base64
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOf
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

/** Runs the face-capture SDK's signer, polling session and SDK collectors on each line of the input file (README). */
@RunWith(RobolectricTestRunner::class)
class FaceOpsExample {
    @Test
    fun run() {
        val input = File(System.getProperty("ops") ?: "examples/faceops.txt")
        println("input: $input")
        input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val words = line.split(Regex("\\s+"))
            println("> $line")
            runCatching { run(words[0], words.drop(1), line.substringAfter(' ', "")) }
                .getOrElse { listOf("error: $it") }.forEach { println("  $it") }
        }
    }

    private fun run(job: String, args: List<String>, rest: String): List<String> = when (job) {
        "sign" -> {
            val signer = CryptoSigner.create(RuntimeEnvironment.getApplication())
            val signature = signer.sign(rest.toByteArray())
            fun verifies(message: String) = Signature.getInstance(KeyStoreManager.SIGNATURE_ALGORITHM).run {
                initVerify(signer.getPublicKey())
                update(message.toByteArray())
                verify(signature)
            }
            listOf(
                "key type ${signer.getKeyType()}, public key ${signer.getPublicKey().algorithm} ${signer.getPublicKey().encoded.size} bytes",
                "signature ${Base64.getEncoder().encodeToString(signature)}",
                "verifies: ${verifies(rest)}; verifies for \"$rest!\": ${verifies("$rest!")}",
            )
        }
        "session" -> session(args[0].toInt(), args.drop(1))
        "sdk" -> {
            val native = NativeDispatcher()
            val results = mutableListOf<SdkResult>()
            val sdk = SdkController(native, FlowCollector { results += it })
            val result = object : SdkResult() {
                override fun toString() = "SdkResult(done)"
            }
            runTest {
                args.map { it.toIntOrNull() }.asFlow().collect(IntCollector(sdk))
                LogRecordListener(sdk)(LogRecord(6, "FaceOpsExample", "a log record"))
                dispatchNative(sdk)
                flowOf(result).collect(ResultCollector(sdk))
            }
            listOf("native dispatches: ${native.dispatched}", "results: $results")
        }
        else -> listOf("unknown job")
    }

    // Runs on test time, so each delivery is printed at the moment (ms) it happens.
    private fun session(seconds: Int, events: List<String>): List<String> {
        val out = mutableListOf<String>()
        runTest {
            val heartbeat = MutableSharedFlow<Unit>()
            val timer = MutableStateFlow(0L)
            val transport = Transport()
            val controller = SessionController(transport, heartbeat, timer, context = StandardTestDispatcher(testScheduler))
            controller.start(ConditionResult(cancelCheckIntervalMillis = 500, maxFailures = 3, maxDuration = seconds)) {
                out += "at $currentTime ms delivered $it"
            }
            runCurrent()
            out += "started: timer ${timer.value} ms"
            for (event in events) {
                advanceTimeBy(100)
                controller.onEvent(Session.Event(event))
                runCurrent()
                heartbeat.emit(Unit)
                runCurrent()
            }
            advanceTimeBy((seconds * 1000L - currentTime).coerceAtLeast(0) + 1)
            controller.onPause()
            out += "paused: transport open ${transport.isOpen}"
            heartbeat.emit(Unit)
            advanceTimeBy(1000)
            controller.onStop()
            advanceUntilIdle()
            out += "stopped"
            controller.stop()
        }
        return out
    }
}
