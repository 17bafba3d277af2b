/*
 * Provides one EC signing key pair per app and signs bytes with it. create picks where the key
 * comes from: the Android key store when its provider is registered, or otherwise a key pair saved
 * in a file under filesDir. In both cases the key is made only the first time and reused after
 * that. Any failure from either path surfaces as KeyStoreException. sign gets a new Signature on
 * each call, so separate calls share no signer state.
 */
package com.jallelor.sdk.crypto

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.File
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Security
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * The SDK's signing key pair (EC P-256, SHA256withECDSA). Android's key store keeps it where that
 * store exists; elsewhere (no AndroidKeyStore provider, as under Robolectric) a software key is made
 * once and kept in the app's files, so each manager for the same app signs with the same key.
 */
class KeyStoreManager private constructor(private val keyPair: KeyPair) {
    /**
     * This is set only when the public key's algorithm is EC; any other algorithm leaves it null,
     * not UNSUPPORTED.
     */
    private val keyType: KeyType? = KeyType.EC.takeIf { keyPair.public.algorithm == KeyProperties.KEY_ALGORITHM_EC }

    val publicKey: PublicKey get() = keyPair.public

    fun sign(data: ByteArray): ByteArray = Signature.getInstance(SIGNATURE_ALGORITHM).run {
        initSign(keyPair.private)
        update(data)
        sign()
    }

    companion object {
        const val SIGNATURE_ALGORITHM = "SHA256withECDSA"
        const val KEY_FILE = "jallelor_signing_key"
        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
        private const val ALIAS = "jallelor_signing_key"

        /** @throws KeyStoreException when the stored key can't be read or no key can be made. */
        fun create(context: Context): KeyStoreManager = try {
            KeyStoreManager(
                if (Security.getProvider(ANDROID_KEY_STORE) != null) androidKeyPair()
                else softwareKeyPair(File(context.filesDir, KEY_FILE))
            )
        } catch (e: Exception) {
            // An existing KeyStoreException passes through unchanged. Any other exception, such as
            // a key spec error from a bad key file, is wrapped with it as the cause.
            throw e as? KeyStoreException ?: KeyStoreException("Key store unavailable", e)
        }

        fun keyType(manager: KeyStoreManager): KeyType? = manager.keyType

        private fun androidKeyPair(): KeyPair {
            // An AndroidKeyStore must be loaded, here with null, before it can be queried.
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
            (keyStore.getEntry(ALIAS, null) as? KeyStore.PrivateKeyEntry)?.let { return KeyPair(it.certificate.publicKey, it.privateKey) }
            // There is no entry under the alias yet, so a new pair is generated inside the key
            // store under that alias; later calls find it through the lookup above.
            return KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_KEY_STORE).apply {
                initialize(KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN).setDigests(KeyProperties.DIGEST_SHA256).build())
            }.generateKeyPair()
        }

        // The file holds the private key (PKCS#8) and the public key (X.509), one Base64 line each.
        private fun softwareKeyPair(file: File): KeyPair {
            val factory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC)
            if (file.exists()) {
                // Destructuring needs at least two lines; a file with fewer throws here, and
                // create wraps that as KeyStoreException.
                val (private, public) = file.readLines().map { Base64.getDecoder().decode(it) }
                return KeyPair(factory.generatePublic(X509EncodedKeySpec(public)), factory.generatePrivate(PKCS8EncodedKeySpec(private)))
            }
            // 256 bits selects the P-256 curve for the default EC generator.
            val keyPair = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC).apply { initialize(256) }.generateKeyPair()
            // The private key is written first and the public key second, the same order in which
            // the lines are read back above.
            file.writeText(listOf(keyPair.private.encoded, keyPair.public.encoded).joinToString("\n") { Base64.getEncoder().encodeToString(it) })
            return keyPair
        }
    }
}
