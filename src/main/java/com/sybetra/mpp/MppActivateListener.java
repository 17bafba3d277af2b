/*
 * Signals a finished card activation; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

public interface MppActivateListener extends CoreListener {
    void onSuccess();
}
