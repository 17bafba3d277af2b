package com.jallelor.sdk.crypto

/** A signer's public key: the JCA key, which verifies its signatures. */
typealias PublicKey = java.security.PublicKey
