package com.jallelor.sdk.crypto

/** A key store that can't be read, or a key that can't be made or loaded. */
typealias KeyStoreException = java.security.KeyStoreException
