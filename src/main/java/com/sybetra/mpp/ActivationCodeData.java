/*
 * Response body holding one activation code read by Gson; validate() returns a REMOTE_DATA_ERROR
 * when the code is null or empty and null when it is usable.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

class ActivationCodeData implements Validatable {

    @com.google.gson.annotations.SerializedName("activationCode")
    private String activationCode;

    public String getActivationCode() {
        return activationCode;
    }

    @Override
    public MppError validate() {
        if (TextUtils.isEmpty(activationCode)) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Activation Code is empty.");
        }

        return null;
    }

}
