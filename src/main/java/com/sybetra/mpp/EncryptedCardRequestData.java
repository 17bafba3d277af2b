package com.sybetra.mpp;

import android.text.TextUtils;

/**
 * Request body for the ENCRYPTED_PAN card type. The four encrypted fields are nested in one
 * payload object.
 */
class EncryptedCardRequestData extends RequestData {

    @serialization.JsonFieldName("encryptedPayload")
    private EncryptedPayload encryptedPayload;

    @serialization.JsonFieldName("walletId")
    private String walletId;

    @serialization.JsonFieldName("deviceId")
    private String deviceId;

    @serialization.JsonFieldName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    EncryptedCardRequestData(String encryptedPan, String fingerprint, String encryptedKey, String initialVector, String walletId, String deviceId, String paymentAppInstanceId) {
        this.encryptedPayload = new EncryptedPayload(encryptedPan, fingerprint, encryptedKey, initialVector);
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate() {
        if (encryptedPayload == null) {
            return new MppErrorImpl(505, "PAN payload is empty.");
        }

        if (TextUtils.isEmpty(paymentAppInstanceId)) {
            return new MppErrorImpl(505, "Payment App Instance Id is empty.");
        }

        if (paymentAppInstanceId.length() > 48) {
            return new MppErrorImpl(505, "Payment App Instance Id is too long.");
        }

        return encryptedPayload.validate();
    }

}
