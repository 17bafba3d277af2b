/*
 * Signals that a tokenize request completed; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

public interface GooglePayTokenizeListener extends CoreListener {
    void onSuccess();
}
