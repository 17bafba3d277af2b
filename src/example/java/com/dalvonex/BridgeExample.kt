/*
 * Starts the MPP server, copies the sample configuration into the app's files directory, installs
 * the device's wallets and issuer app, and routes AsyncTask work to one worker thread whose tasks
 * it counts. Each input line is either a Host call that sets or clears the current activity, or a
 * Module.method(args) call with an optional answer, whose arguments may refer to the last resolved
 * value. invoke finds the @ReactMethod by reflection and converts the JSON arguments. It then
 * keeps idling the main looper, answering screens started for result and printing JS events until
 * the promise settles, the work drains or 30 seconds pass.
 */
package com.dalvonex

import android.app.Activity
import android.content.Intent
import android.nfc.cardemulation.CardEmulation
import android.os.Looper
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.tapandpay.TapAndPay
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.example.issuerapp.PushCardActivity
import com.sybetra.mpp.WalletDevice
import com.sybetra.mpp.server.MppServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCardEmulation
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.util.TreeMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * React Native's part for the bridge (README: example command): creates MppPackage's modules over
 * the app with a current activity (Host.background() leaves none, Host.resume() brings it back),
 * replays the JS calls of the input file on them, answers the screens they start for result, idles
 * the main looper, and prints each promise's outcome and each event sent to JS. The MPP server
 * stand-in and the sample configuration are set up as in MppExample.
 */
@RunWith(RobolectricTestRunner::class)
class BridgeExample {
    /**
     * Nulls are written out and sorted() orders map keys, so equal values print as the same text.
     */
    private val gson = GsonBuilder().serializeNulls().create()
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val context = ReactApplicationContext(app)
    /**
     * Index of the first context.jsCalls entry not yet printed; printEvents moves it forward, so
     * each event prints once although it is called from several places.
     */
    private var eventsSeen = 0
    /**
     * Set only from a resolved promise, so a rejected or pending call leaves the earlier value for
     * the next line's $ references.
     */
    private var lastValue: Any? = null
    /** AsyncTask work (the SDK's server requests) not yet done. */
    private val background = AtomicInteger()
    /**
     * One thread, so AsyncTask bodies run one after another in submission order and off the main
     * looper.
     */
    private val worker = Executors.newSingleThreadExecutor()

    @Test
    fun run() {
        val input = File(System.getProperty("input") ?: "examples/bridge.txt")
        val server = MppServer.start(MppServer.DEFAULT_PORT, File(MppServer.DEFAULT_DATA))
        server.trustInThisJvm()
        File("examples/mpp/mea_config").copyTo(File(app.filesDir, "mea_config"), overwrite = true)
        println("input: $input; MPP server stand-in at ${server.url}")
        WalletDevice.nfc()
        WalletDevice.installWallet(WalletDevice.googlePayService)
        WalletDevice.installWallet(WalletDevice.samsungPayService)
        WalletDevice.installIssuerApp()
        // Counting before execute and decrementing in finally keeps background above zero exactly
        // while a task is queued or running, even when it throws; invoke's wait loop reads that
        // count.
        ShadowPausedAsyncTask.overrideExecutor { task ->
            background.incrementAndGet()
            worker.execute { try { task.run() } finally { background.decrementAndGet() } }
        }
        // The host is resumed before the modules are created, so they see a current activity from
        // the start.
        context.onHostResume(activity)
        // Modules are found by name; the cast fails for a module of another type, and of two
        // modules with one name the later wins.
        val modules = MppPackage().createNativeModules(context).map { it as ReactContextBaseJavaModule }.associateBy { it.name }
        modules.values.forEach { module -> module.constants?.let { println("${module.name} constants: ${json(it)}") } }
        // Matches Module.method(args) with an optional '-> answer': for 'Cards.add(1, $.id) ->
        // CANCELED' the groups are Cards, add, '1, $.id' and CANCELED, and a missing answer comes
        // out as an empty string.
        val call = Regex("""(\w+)\.(\w+)\((.*)\)\s*(?:->\s*(\w+))?""")
        val last = Regex("""\$((?:\.\w+|\[\d+])*)""")
        val intentText = Regex("""intentText\(\$((?:\.\w+|\[\d+])*)\)""")
        input.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            val (module, method, args, answer) = call.matchEntire(line)?.destructured ?: return@forEach println("  not a call")
            if (module == "Host") {
                // Host.resume restores the activity; any other Host method passes null and leaves
                // none.
                context.onHostResume(activity.takeIf { method == "resume" })
                return@forEach println("  current activity: ${context.currentActivity}")
            }
            println("  " + try {
                // intentText($...) is replaced first, because otherwise the plain $ pattern would
                // replace the path inside it and the intentText form would no longer match.
                val arguments = args.replace(intentText) { json(WalletDevice.activationText(path(lastValue, it.groupValues[1]).toString())) }
                    .replace(last) { json(path(lastValue, it.groupValues[1])) }
                // The substituted text is JSON, wrapped in brackets and parsed as an array: with
                // lastValue {id=7.0}, '"a", $.id' becomes ["a", 7.0].
                invoke(modules[module] ?: return@forEach println("  no module $module"), method,
                    JsonParser.parseString("[$arguments]").asJsonArray.toList(), answer)
            } catch (e: Exception) {
                "exception: ${e.cause ?: e}"
            })
            // Catches events from a call that threw before reaching the wait loop.
            printEvents()
        }
        server.stop()
    }

    /** Calls a @ReactMethod as the bridge does: JSON arguments by parameter type, then a promise. */
    private fun invoke(module: ReactContextBaseJavaModule, name: String, args: List<JsonElement>, answer: String): String {
        // The first public method with this name and @ReactMethod is taken; overloads are not told
        // apart.
        val method = module.javaClass.methods.firstOrNull { it.name == name && it.isAnnotationPresent(ReactMethod::class.java) }
            ?: return "no method $name"
        // A Promise is passed only when the method's last parameter is one, appended after the JS
        // arguments.
        val promise = if (method.parameterTypes.lastOrNull() == Promise::class.java) Promise() else null
        // Parameters are filled by position from the JSON arguments; with too few arguments the
        // call to invoke throws, and run reports it.
        val values = method.parameterTypes.take(args.size).mapIndexed { i, type -> arg(args[i], type) }
        method.invoke(module, *(values + listOfNotNull(promise)).toTypedArray())
        // The loop body runs at least once, so work the call posts is idled even when the promise
        // settles at once; it stops when nothing is busy or 30 seconds have passed.
        val deadline = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            answerScreens(answer)
            printEvents()
            // Without a promise, null != true makes the first term true, so the loop waits only
            // for the background tasks and the main looper to drain.
            val busy = promise?.isSettled != true && (background.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle)
            if (busy) Thread.sleep(5)
        } while (busy && System.currentTimeMillis() < deadline)
        if (promise?.isResolved == true) lastValue = promise.value
        return when {
            promise == null -> "(no promise)"
            !promise.isSettled -> "pending: the promise did not settle"
            promise.isResolved -> "resolved ${json(promise.value)}"
            else -> "rejected ${promise.code}: ${promise.message}" + (promise.throwable?.let { " ($it)" } ?: "")
        }
    }

    /**
     * Prints what the calls started; in the chooser for a pushed card, the user picks the issuer
     * app. A screen started for result is answered with [answer] (RESULT_OK unless the line says
     * otherwise) and its own intent, as the host activity hands results to React Native; answered
     * OK, the system's default-payment screen makes its service the default and Google Pay's
     * create-wallet screen makes the wallet.
     */
    private fun answerScreens(answer: String) {
        while (true) {
            // Takes every activity started for result since the last pass, one at a time, until
            // none is left.
            val started = shadowOf(activity).nextStartedActivityForResult ?: break
            val intent = started.intent
            println("  started ${intent.action} ${intent.dataString ?: intent.`package` ?: ""} ${intent.extras?.let { b -> b.keySet().associateWith { b.get(it) } } ?: ""}")
            @Suppress("DEPRECATION") val push = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.takeIf { it.action == "com.sybetra.PUSH_CARD" }
            // The issuer activity is built and set up with the pushed intent aimed at
            // WalletDevice.issuerApp, and the result code it set is printed.
            if (push != null) println("  the user picks the issuer app, which answers " +
                shadowOf(Robolectric.buildActivity(PushCardActivity::class.java, push.setComponent(WalletDevice.issuerApp)).setup().get()).resultCode)
            // A negative request code means no result is expected, so such a start is only
            // printed.
            if (started.requestCode < 0) continue
            // Any other answer must be an integer: '-> 2' answers 2, while a non-number throws and
            // the line is reported as an exception.
            val code = when (answer) { "", "OK" -> Activity.RESULT_OK; "CANCELED" -> Activity.RESULT_CANCELED; else -> answer.toInt() }
            println("  answered request ${started.requestCode} with result $code")
            TapAndPay.getClient(activity).screenAnswered(intent, code)
            if (intent.action == CardEmulation.ACTION_CHANGE_DEFAULT && code == Activity.RESULT_OK) {
                // Only an OK answer changes the default payment service; any other answer leaves
                // the earlier default in place.
                ShadowCardEmulation.setDefaultServiceForCategory(intent.getParcelableExtra(CardEmulation.EXTRA_SERVICE_COMPONENT), CardEmulation.CATEGORY_PAYMENT)
            }
            // The result reaches the modules through the React context under the request code the
            // screen was started with.
            context.onActivityResult(activity, started.requestCode, code, intent)
        }
        // Also clears the record of plain starts, so the next pass sees only what later calls
        // start.
        shadowOf(activity).clearNextStartedActivities()
    }

    /** A part of a resolved value: ".key" of a map, "[i]" of an array. */
    private fun path(value: Any?, path: String): Any? = Regex("""\.(\w+)|\[(\d+)]""").findAll(path).fold(value) { v, part ->
        if (part.groupValues[1].isNotEmpty()) (v as Map<*, *>)[part.groupValues[1]] else (v as List<*>)[part.groupValues[2].toInt()]
    }

    private fun printEvents() {
        while (eventsSeen < context.jsCalls.size) {
            val call = context.jsCalls[eventsSeen++]
            println("  JS ${call[0]}(${call.drop(1).joinToString { json(it) }})")
        }
    }

    /**
     * JSON null becomes null whatever the parameter type; a type not listed here throws, and the
     * line reports it.
     */
    private fun arg(value: JsonElement, type: Class<*>): Any? = when {
        value.isJsonNull -> null
        type == String::class.java -> value.asString
        type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> value.asInt
        type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> value.asBoolean
        type == ReadableMap::class.java || type == ReadableArray::class.java -> js(value)
        else -> error("argument type $type")
    }

    /** A JSON value as JS hands it over: objects and arrays as maps and arrays, numbers as doubles. */
    private fun js(value: JsonElement): Any? = when {
        // Numbers become doubles whatever their form, so 3 arrives as 3.0.
        value.isJsonObject -> JavaOnlyMap().apply { value.asJsonObject.entrySet().forEach { put(it.key, js(it.value)) } }
        value.isJsonArray -> JavaOnlyArray().apply { value.asJsonArray.forEach { add(js(it)) } }
        value.isJsonNull -> null
        value.asJsonPrimitive.isBoolean -> value.asBoolean
        value.asJsonPrimitive.isNumber -> value.asDouble
        else -> value.asString
    }

    private fun json(value: Any?): String = gson.toJson(sorted(value))

    /**
     * Keys become strings, and nested maps and lists are sorted recursively, so the JSON always
     * lists map keys in alphabetical order.
     */
    private fun sorted(value: Any?): Any? = when (value) {
        is Map<*, *> -> TreeMap(value.mapKeys { it.key.toString() }.mapValues { sorted(it.value) })
        is List<*> -> value.map { sorted(it) }
        else -> value
    }
}
