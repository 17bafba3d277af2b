/*
 * Wraps a KeyStoreManager built from an Android Context to sign bytes and report its key. Callers
 * can only build it through create, which uses the default dispatcher. Setup builds the manager,
 * then caches its key type and public key, so the getters return values fixed at construction,
 * while sign forwards each call to the manager.
 */
package com.jallelor.sdk.constants

import android.content.Context

import com.jallelor.sdk.crypto.KeyStoreException
import com.jallelor.sdk.crypto.KeyStoreManager
import com.jallelor.sdk.crypto.KeyType
import com.jallelor.sdk.crypto.PublicKey
import com.jallelor.sdk.signer.Signer
import com.jallelor.sdk.logging.IPLog
import com.jallelor.sdk.utils.BaseCoroutineScope
import com.jallelor.sdk.utils.DebugLog

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Implementation of the [Signer] interface backed by a [KeyStoreManager].
 */
class CryptoSigner
/**
 * @param [context] Android Context used to create the [KeyStoreManager]
 * @param [coroutineContext] dispatcher handed to [BaseCoroutineScope]
 */
private constructor(
    context: Context,
    coroutineContext: CoroutineDispatcher = Dispatchers.Default
) : BaseCoroutineScope(coroutineContext), Signer {

    private val context: Context
    private val keyStoreManager: KeyStoreManager
    private val keyType: KeyType
    private val publicKey: PublicKey

    override fun getPublicKey(): PublicKey = publicKey

    init {
        this.context = context
        try {
            // getContext reads the field assigned just above, so that assignment must come first.
            keyStoreManager = KeyStoreManager.create(getContext())
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            IPLog.e(DebugLog.tag(this), "Key Store Manager unavailable: ${e.localizedMessage}")

            // Rethrowing after logging means create fails rather than returning a signer without a
            // manager.
            throw e
        }
        // A null key type from the manager is stored as UNSUPPORTED, so getKeyType never returns
        // null.
        keyType = KeyStoreManager.keyType(keyStoreManager) ?: KeyType.UNSUPPORTED
        publicKey = keyStoreManager.publicKey
    }


    override fun sign(data: ByteArray): ByteArray =
        keyStoreManager.sign(data)

    private fun getContext(): Context =
        this.context

    override fun getKeyType(): KeyType =
        keyType

    companion object {
        fun create(context: Context): CryptoSigner = CryptoSigner(context)
    }
}
