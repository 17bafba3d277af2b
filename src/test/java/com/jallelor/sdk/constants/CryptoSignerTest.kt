/*
 * Checks CryptoSigner over KeyStoreManager under Robolectric. A signature verifies only against
 * the signed bytes, the key persists across signers, an unreadable key file makes creation log and
 * throw, and SigningTask returns a signature before finishing its session.
 */
package com.jallelor.sdk.constants

import android.content.Context
import android.util.Log
import com.jallelor.sdk.crypto.KeyStoreException
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.crypto.KeyType
import com.jallelor.sdk.polling.Session
import com.jallelor.sdk.signer.Signer
import java.io.File
import java.security.Signature
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CryptoSignerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Verifies with the signer's public key and KeyStoreManager's algorithm, so a signature over
     * any other bytes fails.
     */
    private fun Signer.verifies(data: String, signature: ByteArray) =
        Signature.getInstance(KeyStoreManager.SIGNATURE_ALGORITHM).run {
            initVerify(getPublicKey())
            update(data.toByteArray())
            verify(signature)
        }

    @Test
    fun signsWithTheKeyStoreKey() {
        val signer = CryptoSigner.create(context)
        val signature = signer.sign("hello".toByteArray())
        assertEquals(KeyType.EC, signer.getKeyType())
        assertTrue(signer.verifies("hello", signature))
        // A single changed letter must break verification.
        assertFalse(signer.verifies("hullo", signature))
        // The key store keeps the key: another signer for the app has the same one.
        assertEquals(signer.getPublicKey(), CryptoSigner.create(context).getPublicKey())
    }

    @Test
    fun keyStoreFailureIsLoggedAndRethrown() {
        // Unparseable content in the key file makes creation fail, with an error logged under the
        // CryptoSigner tag before the exception is thrown.
        File(context.filesDir, KeyStoreManager.KEY_FILE).writeText("not a key")
        assertThrows(KeyStoreException::class.java) { CryptoSigner.create(context) }
        assertTrue(ShadowLog.getLogsForTag("CryptoSigner").any { it.type == Log.ERROR && "Key Store Manager unavailable" in it.msg })
    }

    @Test
    fun signingTaskResumesAfterSigningThenFinishesTheSession() = runTest {
        val signer = CryptoSigner.create(context)
        val session = Session("s")
        // Signing on another dispatcher suspends the task; StateMachine resumes it with the signature.
        val signature = SigningTask(signer, "payload".toByteArray(), session, this, StandardTestDispatcher(testScheduler)).run()
        assertTrue(signer.verifies("payload", signature))
        // The signature comes back first, and the session is marked finished only once the
        // remaining scheduled work runs.
        advanceUntilIdle()
        assertTrue(session.result().finished)
        // With no session the task only signs.
        assertTrue(signer.verifies("x", SigningTask(signer, "x".toByteArray(), null, this).run()))
    }
}
