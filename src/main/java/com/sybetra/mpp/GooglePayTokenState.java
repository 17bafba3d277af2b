/*
 * Maps the wallet's integer token states to named constants, falling back to NOT_FOUND.
 */
package com.sybetra.mpp;

/**
 * Google Pay token states, keyed by the wallet's integer state.
 */
public enum GooglePayTokenState {

    TOKEN_STATE_NOT_FOUND(0),
    TOKEN_STATE_UNTOKENIZED(1),
    TOKEN_STATE_PENDING(2),
    TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION(3),
    TOKEN_STATE_SUSPENDED(4),
    TOKEN_STATE_ACTIVE(5),
    TOKEN_STATE_FELICA_PENDING_PROVISIONING(6);

    private final int value;

    GooglePayTokenState(int value) {
        this.value = value;
    }

    /**
     * An unknown value gives TOKEN_STATE_NOT_FOUND, never null.
     */
    public static GooglePayTokenState getTokenState(int value) {
        // Linear scan over the seven constants. For example, getTokenState(5) returns
        // TOKEN_STATE_ACTIVE, while 9 matches nothing and falls through to TOKEN_STATE_NOT_FOUND.
        for (GooglePayTokenState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return TOKEN_STATE_NOT_FOUND;
    }
}
