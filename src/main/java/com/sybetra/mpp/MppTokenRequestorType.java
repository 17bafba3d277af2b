/*
 * A plain enum whose constant names are the exact strings the server sends.
 */
package com.sybetra.mpp;

/**
 * Parsed by name from the server's tokenRequestorType; an unknown name parses to null.
 */
public enum MppTokenRequestorType {
    WALLET,
    MERCHANT,
    PAYMENT_SERVICE_PROVIDER
}
