/*
 * Signals that a token delete finished; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

public interface GooglePayTokenDeleteListener extends CoreListener {
    void onSuccess();
}
