/*
 * Card credentials plus wallet, device and app instance ids, sent as one request body.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class WalletCredentials extends CardCredentials {
    @SerializedName("walletId")
    private String walletId;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    WalletCredentials(String cardId, String cardSecret, String walletId, String deviceId,
        String paymentAppInstanceId) {
        super(cardId, cardSecret);
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate() {
        // After the card checks, paymentAppInstanceId must be 1 to 48 characters; walletId and
        // deviceId are not checked. Example: a 49-character id returns the too-long error.
        final MppError baseError = super.validate();

        if (baseError != null) {
            return baseError;
        }

        if (TextUtils.isEmpty(paymentAppInstanceId)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is empty.");
        }

        if (paymentAppInstanceId.length() > 48) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Payment App Instance Id is too long.");
        }

        return null;
    }
}
