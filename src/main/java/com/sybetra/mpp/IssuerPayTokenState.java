/*
 * Maps an issuer provider's integer token state to a constant, using NOT_FOUND for anything
 * unrecognized.
 */
package com.sybetra.mpp;

/**
 * Token states reported by an issuer app's token provider, keyed by the integer it stores.
 */
public enum IssuerPayTokenState {

    TOKEN_STATE_NOT_FOUND(0),
    TOKEN_STATE_ACTIVE(1),
    TOKEN_STATE_SUSPENDED(2),
    TOKEN_STATE_PENDING_ACTIVATION(3),
    TOKEN_STATE_DELETED(4);

    private final int value;

    IssuerPayTokenState(int value) {
        this.value = value;
    }

    /**
     * An unknown value gives TOKEN_STATE_NOT_FOUND, never null.
     */
    public static IssuerPayTokenState valueOf(int value) {
        // This int overload sits beside the enum's built-in valueOf(String). For example,
        // valueOf(4) gives TOKEN_STATE_DELETED and valueOf(7) gives TOKEN_STATE_NOT_FOUND.
        for (IssuerPayTokenState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return TOKEN_STATE_NOT_FOUND;
    }
}
