/*
 * Response that Gson fills with the token ids for a card, plus its payment network and last four
 * digits; validate requires the network and the digits.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MppGetTokensResponseData implements Validatable {

    @SerializedName(value = "paymentNetwork")
    private MppPaymentNetwork paymentNetwork;
    @SerializedName(value = "tokens")
    private List<String> tokenIds;
    @SerializedName(value = "lastFourDigits")
    private String lastFourDigits;

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    public List<String> getTokensIdList() {
        return tokenIds;
    }

    @Override
    public MppError validate() {
        // The network is checked before the digits, so when both are missing the error names the
        // network. The token id list is not validated and may be null.
        if (paymentNetwork == null) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Payment network field is empty.");
        }
        if (TextUtils.isEmpty(lastFourDigits)) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Last four digits field is empty.");
        }
        return null;
    }

}
