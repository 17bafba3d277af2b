/*
 * Token states, each holding a string value; fromValue maps such a string back to its state.
 */
package com.sybetra.mpp;

public enum SamsungPayTokenState {

    TOKEN_STATE_NOT_FOUND("NOT_FOUND"),
    TOKEN_STATE_ACTIVE("ACTIVE"),
    TOKEN_STATE_DISPOSED("DISPOSED"),
    TOKEN_STATE_EXPIRED("EXPIRED"),
    TOKEN_STATE_PENDING_ENROLLED("ENROLLED"),
    TOKEN_STATE_PENDING_PROVISION("PENDING_PROVISION"),
    TOKEN_STATE_SUSPENDED("SUSPENDED"),
    TOKEN_STATE_PENDING_ACTIVATION("PENDING_ACTIVATION");

    private String value;

    SamsungPayTokenState(String value) {
        this.value = value;
    }

    /**
     * An exact, case-sensitive match on the stored value, not the constant name: ENROLLED matches,
     * PENDING_ENROLLED does not. Null or unmatched input returns TOKEN_STATE_NOT_FOUND.
     */
    static SamsungPayTokenState fromValue(String value) {
        for (SamsungPayTokenState tokenState : SamsungPayTokenState.values()) {
            if (tokenState.value.equals(value)) {
                return tokenState;
            }
        }
        return TOKEN_STATE_NOT_FOUND;
    }

}
