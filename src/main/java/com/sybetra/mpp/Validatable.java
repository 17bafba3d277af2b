/*
 * The interface is package-private, so only SDK types can implement this self-check.
 */
package com.sybetra.mpp;

/**
 * A parsed server response that checks its own required fields; null means valid.
 */
interface Validatable {
    MppError validate();
}
