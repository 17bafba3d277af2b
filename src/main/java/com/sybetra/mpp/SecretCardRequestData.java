/*
 * Request body for activation with a card id and secret. Gson serializes all five fields under the
 * names shown, and validate() checks the card id, the card secret and the payment app instance id
 * against fixed limits.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

class SecretCardRequestData extends RequestData {

    @com.google.gson.annotations.SerializedName("cardId")
    private String cardId;

    @com.google.gson.annotations.SerializedName("cardSecret")
    private String cardSecret;

    @com.google.gson.annotations.SerializedName("walletId")
    private String walletId;

    @com.google.gson.annotations.SerializedName("deviceId")
    private String deviceId;

    @com.google.gson.annotations.SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;

    SecretCardRequestData(String cardId, String cardSecret, String walletId, String deviceId, String paymentAppInstanceId) {
        this.cardId = cardId;
        this.cardSecret = cardSecret;
        this.walletId = walletId;
        this.deviceId = deviceId;
        this.paymentAppInstanceId = paymentAppInstanceId;
    }

    @Override
    MppError validate() {
        if (TextUtils.isEmpty(cardId)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card id is empty.");
        }

        if (cardId.length() > 128) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card Id is too long.");
        }

        if (TextUtils.isEmpty(cardSecret)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is empty.");
        }

        if (cardSecret.length() > 64) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is too long.");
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
