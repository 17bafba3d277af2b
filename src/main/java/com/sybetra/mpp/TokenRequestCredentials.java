/*
 * Card credentials extended with token requestor id, app instance id and intent for a token
 * request body.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class TokenRequestCredentials extends CardCredentials {
    @SerializedName("tokenRequestorId")
    private String tokenRequestorId;
    @SerializedName("paymentAppInstanceId")
    private String paymentAppInstanceId;
    @SerializedName("intent")
    private MppIntent intent;

    TokenRequestCredentials(String cardId, String cardSecret, String tokenRequestorId,
        String paymentAppInstanceId, MppIntent intent) {
        super(cardId, cardSecret);
        this.tokenRequestorId = tokenRequestorId;
        this.paymentAppInstanceId = paymentAppInstanceId;
        this.intent = intent;
    }

    @Override
    MppError validate() {
        // The card checks run first and their error wins; beyond them only the requestor id is
        // required, while paymentAppInstanceId and intent may be null.
        final MppError baseError = super.validate();

        if (baseError != null) {
            return baseError;
        }

        if (TextUtils.isEmpty(tokenRequestorId)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Token requestor Id is empty.");
        }

        return null;
    }
}
