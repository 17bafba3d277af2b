/*
 * The constructor takes the payload's four strings flat and nests them in an EncryptedPayload.
 * Gson therefore writes encryptedPayload as an inner object beside walletId, deviceId and
 * paymentAppInstanceId. validate checks this object's own fields first, then defers to the
 * payload. The caller gets exactly one error, the earliest in that order, or null when every check
 * passes.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Request carrying an encrypted PAN payload together with wallet, device and payment app instance ids
 */
class EncryptedWalletCredentials extends RequestData
{
    @SerializedName("encryptedPayload")
    private EncryptedPayload encryptedPayload;

    @SerializedName("walletId")
    private String walletId;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    EncryptedWalletCredentials(String encryptedData,
                               String publicKeyFingerprint,
                               String encryptedKey,
                               String initialVector,
                               String walletId,
                               String deviceId,
                               String paymentAppInstanceId)
    {
        // The payload keeps the values as given; their emptiness is checked only when validate
        // runs.
        this.encryptedPayload = new EncryptedPayload(encryptedData, publicKeyFingerprint, encryptedKey, initialVector);
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate()
    {
        // Checks run in order and the first failure is returned. walletId and deviceId are not
        // checked here.
        if (encryptedPayload == null)
        {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.");
        }
        else if (TextUtils.isEmpty(paymentAppInstanceId))
        {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
        }
        else if (paymentAppInstanceId.length() > 48)
        {
            // Only ids longer than 48 chars are rejected: 48 passes and 49 fails. The length
            // counts UTF-16 chars.
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
        }

        // Once the local checks pass, the result comes from the payload's own validation.
        return encryptedPayload.validate();
    }
}
