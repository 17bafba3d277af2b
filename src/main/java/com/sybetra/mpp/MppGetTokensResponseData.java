package com.sybetra.mpp;

import android.text.TextUtils;

import java.util.List;

import serialization.JsonFieldName;

/**
 * The JSON key "tokens" fills tokenIds.
 */
public class MppGetTokensResponseData implements Validatable {

    @JsonFieldName(value = "paymentNetwork")
    private MppPaymentNetwork paymentNetwork;
    @JsonFieldName(value = "tokens")
    private List<String> tokenIds;
    @JsonFieldName(value = "lastFourDigits")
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
        if (paymentNetwork == null) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Payment network field is empty.");
        }
        if (TextUtils.isEmpty(lastFourDigits)) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Last four digits field is empty.");
        }
        return null;
    }

}
