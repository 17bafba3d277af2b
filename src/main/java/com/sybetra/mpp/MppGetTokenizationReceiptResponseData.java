/*
 * Response that Gson fills with a push receipt, card network, last four digits and available push
 * methods; validate checks only the receipt and the push methods list.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MppGetTokenizationReceiptResponseData implements Validatable {

    @SerializedName(value = "lastFourDigits")
    private String lastFourDigits;
    @SerializedName(value = "receipt")
    private String receipt;
    @SerializedName(value = "paymentNetwork")
    private MppPaymentNetwork paymentNetwork;
    @SerializedName(value = "availablePushMethods")
    private List<MppAvailablePushMethod> availablePushMethods;

    public List<MppAvailablePushMethod> getAvailablePushMethods() {
        return availablePushMethods;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    /**
     * Returns the JSON receipt field under a different accessor name.
     */
    public String getPushAccountReceipt() {
        return receipt;
    }

    @Override
    public MppError validate() {
        // A missing or empty receipt is reported before the push methods are checked.
        if (TextUtils.isEmpty(receipt)) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Receipt is empty.");
        }
        // Only null is rejected here, so an empty list passes validation.
        if (availablePushMethods == null) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Available push methods array is empty.");
        }
        return null;
    }

}
