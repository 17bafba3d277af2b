/*
 * Carries a card id and secret as the JSON body of a request and checks them locally before
 * sending.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

class CardCredentials extends RequestData {
    @SerializedName("cardId")
    private String cardId;
    @SerializedName("cardSecret")
    private String cardSecret;

    /**
     * Both patterns accept one or more non-whitespace characters only, so a value with a space,
     * tab or newline anywhere in it is rejected.
     */
    private static final Pattern cardIdPattern = Pattern.compile("^\\S+$");
    private static final Pattern cardSecretPattern = Pattern.compile("^\\S+$");

    CardCredentials(String cardId, String cardSecret) {
        this.cardId = cardId;
        this.cardSecret = cardSecret;
    }

    @Override
    MppError validate() {
        if (TextUtils.isEmpty(cardId)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card Id is empty.");
        }

        if (cardId.length() > 128) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card Id is too long.");
        }

        if (!cardIdPattern.matcher(cardId).matches()) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card Id is invalid.");
        }

        if (TextUtils.isEmpty(cardSecret)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is null empty.");
        }

        if (cardSecret.length() > 64) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is too long.");
        }

        if (!cardSecretPattern.matcher(cardSecret).matches()) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Card secret is invalid.");
        }

        return null;
    }
}
