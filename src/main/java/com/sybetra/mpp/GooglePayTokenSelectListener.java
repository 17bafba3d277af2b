/*
 * Signals that selecting a token finished; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

public interface GooglePayTokenSelectListener extends CoreListener {
    void onSuccess();
}
