package com.jallelor.sdk.crypto

/** The algorithm of a signing key: EC, or UNSUPPORTED for any other. */
enum class KeyType { EC, UNSUPPORTED }
