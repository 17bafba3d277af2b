/*
 * Enumerates cancel sources; USER is the only one defined.
 */
package com.jallelor.sdk

/** Who cancelled a capture flow. */
enum class CancelSource {
    USER,
}
