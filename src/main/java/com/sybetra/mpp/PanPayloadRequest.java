/*
 * Request body carrying an encrypted card-number payload plus requestor and app instance ids; the
 * constructor wraps the four encryption parts into an EncryptedPayload.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class PanPayloadRequest extends RequestData {
    @SerializedName("encryptedPayload")
    private EncryptedPayload encryptedPayload;
    @SerializedName("tokenRequestorId")
    private String tokenRequestorId;
    @SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    PanPayloadRequest(String encryptedData, String publicKeyFingerprint,
        String encryptedKey, String initialVector, String tokenRequestorId, String paymentAppInstanceId) {
        this.encryptedPayload = new EncryptedPayload(encryptedData,
            publicKeyFingerprint, encryptedKey, initialVector);
        this.tokenRequestorId = tokenRequestorId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate() {
        // The requestor id is checked first, then the payload's own validation decides;
        // paymentAppInstanceId is not checked here.
        if (TextUtils.isEmpty(tokenRequestorId)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Token Requestor Id is empty.");
        }

        // The constructor always sets the payload, so this guards only instances not made through
        // it.
        if (encryptedPayload == null) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
        }

        return encryptedPayload.validate();
    }
}
