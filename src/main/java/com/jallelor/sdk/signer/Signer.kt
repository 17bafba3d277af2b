/*
 * Three calls on one key: its public key, its type, and signing bytes into bytes.
 */
package com.jallelor.sdk.signer

import com.jallelor.sdk.crypto.KeyType
import com.jallelor.sdk.crypto.PublicKey

/** Signs data with a key whose type and public key it tells. */
interface Signer {
    fun getPublicKey(): PublicKey

    fun getKeyType(): KeyType

    fun sign(data: ByteArray): ByteArray
}
