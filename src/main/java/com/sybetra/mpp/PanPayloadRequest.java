package com.sybetra.mpp;

import android.text.TextUtils;

import json.JsonFieldName;

class PanPayloadRequest extends RequestData {
    @JsonFieldName("encryptedPayload")
    private EncryptedPayload encryptedPayload;
    @JsonFieldName("tokenRequestorId")
    private String tokenRequestorId;
    @JsonFieldName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    PanPayloadRequest(String encryptedOaepHashingAlgorithm, String encryptedPublicKeyFingerprint,
        String encryptedOaepKey, String encryptedData, String tokenRequestorId, String paymentAppInstanceId) {
        this.encryptedPayload = new EncryptedPayload(encryptedOaepHashingAlgorithm,
            encryptedPublicKeyFingerprint, encryptedOaepKey, encryptedData);
        this.tokenRequestorId = tokenRequestorId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate() {
        if (TextUtils.isEmpty(tokenRequestorId)) {
            return new MppErrorImpl(505, "Token Requestor Id is empty.");
        }

        if (encryptedPayload == null) {
            return new MppErrorImpl(505, "PAN payload is empty.");
        }

        return encryptedPayload.validate();
    }
}
