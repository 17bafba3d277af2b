/*
 * Response that Gson fills with an opaque payment card, its network, last four digits, token ids
 * and billing address; validate reports whether the required fields arrived.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MppGetOemTokenizationDataResponseData implements Validatable {

    @SerializedName(value = "opaquePaymentCard")
    private String opaquePaymentCard;
    @SerializedName(value = "paymentNetwork")
    private MppPaymentNetwork paymentNetwork;
    @SerializedName(value = "lastFourDigits")
    private String lastFourDigits;
    /**
     * The JSON key tokens is read into this field and returned by getTokensIdList. It is not
     * validated and may be null.
     */
    @SerializedName(value = "tokens")
    private List<String> tokenIds;
    @SerializedName(value = "billingAddress")
    private MppBillingAddress billingAddress;

    public MppBillingAddress getBillingAddress() {
        return billingAddress;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public String getOpaquePaymentCard() {
        return opaquePaymentCard;
    }

    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    public List<String> getTokensIdList() {
        return tokenIds;
    }

    @Override
    public MppError validate() {
        if (TextUtils.isEmpty(opaquePaymentCard)) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Opaque Payment Card field is empty.");
        }
        if (TextUtils.isEmpty(lastFourDigits)) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Last four digits field is empty.");
        }
        if (paymentNetwork == null) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Payment network field is empty.");
        }
        return null;
    }

}
