/*
 * Request body that wraps the four encryption fields in one EncryptedPayload and adds wallet,
 * device and payment app instance IDs for Gson serialization.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class PanRequest extends RequestData
{
    @SerializedName("encryptedPayload")
    private EncryptedPayload encryptedPayload;

    @SerializedName("walletId")
    private String walletId;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    PanRequest(String encryptedData, String publicKeyFingerprint, String encryptedKey, String initialVector,
               String walletId, String deviceId, String paymentAppInstanceId)
    {
        encryptedPayload = new EncryptedPayload(encryptedData, publicKeyFingerprint, encryptedKey, initialVector);
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate()
    {
        // Checks run in order and return the first error. The payload's own checks come last, so
        // an instance ID problem is reported before a payload problem.
        if (encryptedPayload == null)
        {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
        }

        if (TextUtils.isEmpty(paymentAppInstanceId))
        {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
        }

        // Same 48-character limit as AppInstanceRequest: a 49-character ID fails.
        if (paymentAppInstanceId.length() > 48)
        {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
        }

        // The payload's result is returned as is, so its error, or its null, becomes the request's
        // result.
        return encryptedPayload.validate();
    }
}
