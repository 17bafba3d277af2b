/*
 * Request body for activation with encrypted card data. The four encrypted fields are wrapped in
 * an EncryptedPayload, and the wallet id, device id and payment app instance id are sent beside it
 * under the names given to Gson.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

class EncryptedCardRequestData extends RequestData {

    @com.google.gson.annotations.SerializedName("encryptedPayload")
    private EncryptedPayload encryptedPayload;

    @com.google.gson.annotations.SerializedName("walletId")
    private String walletId;

    @com.google.gson.annotations.SerializedName("deviceId")
    private String deviceId;

    @com.google.gson.annotations.SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    EncryptedCardRequestData(String encryptedPan, String fingerprint, String encryptedKey, String initialVector, String walletId, String deviceId, String paymentAppInstanceId) {
        this.encryptedPayload = new EncryptedPayload(encryptedPan, fingerprint, encryptedKey, initialVector);
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    /**
     * Returns the first failure found, or the payload's own check when the fields here pass. Only
     * the payload and the payment app instance id are checked in this method.
     */
    @Override
    MppError validate() {
        if (encryptedPayload == null) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
        }

        if (TextUtils.isEmpty(paymentAppInstanceId)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
        }

        // A limit of 48 characters: an id of 48 characters passes, while one of 49 returns
        // INCORRECT_INPUT_DATA before the payload is checked.
        if (paymentAppInstanceId.length() > 48) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
        }

        return encryptedPayload.validate();
    }

}
