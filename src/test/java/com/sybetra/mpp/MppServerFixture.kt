/*
 * Gives every Robolectric test one shared MPP server and helpers around it. The server starts
 * lazily on a system-chosen port, so the first call to writeConfig starts it and writes server.url
 * into the encrypted configuration file. Tests can then restore the server's cards, look up its
 * tokens and wait for asynchronous callbacks. server.data lives as long as this object, so any
 * token states a test changes stay for later tests until resetCards runs. await keeps idling the
 * main looper, which is how callbacks posted to the main thread ever run under Robolectric.
 */
package com.sybetra.mpp

import android.content.Context
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sybetra.mpp.server.MppServer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** One MPP server stand-in on a free port, trusted by this JVM, and the configuration files that point at it. */
object MppServerFixture {
    /**
     * Port 0 lets the system pick a free port. The lazy delegate starts the server only once and
     * shares it across every test in the JVM.
     */
    val server: MppServer by lazy {
        MppServer.start(0, File(MppServer.DEFAULT_DATA)).also { it.trustInThisJvm() }
    }
    /**
     * A getter, not a stored value, so each access re-reads the file and callers get their own
     * tree to change.
     */
    val plainConfig: JsonObject get() = JsonParser.parseString(File("examples/mpp/mea_config.json").readText()).asJsonObject
    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Walks products.mpp.environments.prod. If any level is missing, getAsJsonObject returns null
     * and the next call throws.
     */
    fun prod(client: JsonObject): JsonObject = client.getAsJsonObject("products").getAsJsonObject("mpp")
        .getAsJsonObject("environments").getAsJsonObject("prod")

    /**
     * Writes the sample configuration as the encrypted app file, its client part pointed at the
     * server and changed by [change], with its hash (or [hash]).
     */
    fun writeConfig(name: String = "mea_config", hash: String? = null, change: (JsonObject) -> Unit = {}): String {
        val config = plainConfig
        val client = config.getAsJsonObject("client_config")
        // The URL is set before change runs, so a change can still override or remove it.
        prod(client).addProperty("url", server.url)
        change(client)
        // The default is the SHA-256 of the client part after change, as two uppercase hex digits
        // per byte (byte 0x0a gives "0A"). Passing hash replaces it, which lets a test write a
        // mismatching hash.
        config.addProperty("hash", hash ?: MessageDigest.getInstance("SHA-256").digest(client.toString().toByteArray())
            .joinToString("") { "%02X".format(it) })
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(ArrayUtils.fromHexString("7A23A5C15D2B5E96DB9D5BE6D5B21154"), "AES"),
            IvParameterSpec(ByteArray(16)))
        // Mode 0 is MODE_PRIVATE, so this overwrites any earlier file of the same name.
        context.openFileOutput(name, 0).use { it.write(cipher.doFinal(config.toString().toByteArray())) }
        // Returns the hash actually stored, whether computed or given.
        return config.get("hash").asString
    }

    /** Puts the server's cards and their tokens back as the data file has them. */
    fun resetCards() = server.data.add("cards", JsonParser.parseString(File(MppServer.DEFAULT_DATA).readText()).asJsonObject.get("cards"))

    /** The server's token with this id. */
    fun serverToken(id: String): JsonObject = server.data.getAsJsonArray("cards").flatMap { it.asJsonObject.getAsJsonArray("tokens") }
        .map { it.asJsonObject }.single { it.get("id").asString == id }

    /** Runs [start] with a callback and idles the main looper (then runs [whileWaiting]) until it is called. */
    fun <T> await(whileWaiting: () -> Unit = {}, start: ((T) -> Unit) -> Unit): T {
        // The sentinel tells "not yet answered" apart from a callback that delivers null.
        var result: Any? = Unset
        start { result = it }
        // Gives the callback 20 seconds before the test fails with "no answer".
        val deadline = System.currentTimeMillis() + 20_000
        while (result === Unset) {
            // Idling runs the tasks posted to the main looper, so main-thread callbacks get
            // delivered. whileWaiting then runs after each pass, for example to answer a wallet
            // screen.
            shadowOf(Looper.getMainLooper()).idle()
            whileWaiting()
            if (System.currentTimeMillis() > deadline) fail("no answer")
            // The short sleep lets work on other threads, such as the server, make progress
            // between passes.
            Thread.sleep(5)
        }
        @Suppress("UNCHECKED_CAST") return result as T
    }

    /**
     * Passes only if block throws an MppException whose code matches. The AssertionError from fail
     * is not an MppException, so a block that returns normally fails the test.
     */
    fun assertCode(code: Int, block: () -> Unit) {
        try {
            block()
            fail("expected MppException $code")
        } catch (e: MppException) {
            assertEquals(e.message, code, e.mppError.code)
        }
    }

    /**
     * A private object, so no value a callback delivers can be identical to it.
     */
    private object Unset
}
