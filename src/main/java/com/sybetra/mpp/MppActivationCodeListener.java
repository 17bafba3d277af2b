/*
 * Delivers the activation code string on success; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

public interface MppActivationCodeListener extends CoreListener {
    void onSuccess(String activationCode);
}
