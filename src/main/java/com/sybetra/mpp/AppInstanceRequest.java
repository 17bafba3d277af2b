/*
 * Request body with card credentials and wallet, device and payment app instance IDs, serialized
 * by Gson under the annotated names; validate() runs the parent credential checks first, then the
 * instance ID checks.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class AppInstanceRequest extends CardCredentials
{
    @SerializedName("walletId")
    private String walletId;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    AppInstanceRequest(String cardId, String cardSecret, String walletId, String deviceId,
                       String paymentAppInstanceId)
    {
        super(cardId, cardSecret);
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate()
    {
        // The parent checks run first, so a bad card credential is reported before any instance ID
        // problem.
        MppError error = super.validate();
        if (error != null)
        {
            return error;
        }

        if (TextUtils.isEmpty(paymentAppInstanceId))
        {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
        }

        // Reached only when the ID is non-empty: 48 characters pass and 49 fail. Wallet and device
        // IDs are not checked here.
        if (paymentAppInstanceId.length() > 48)
        {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
        }

        return null;
    }
}
