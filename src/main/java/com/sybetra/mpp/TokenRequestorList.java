/*
 * Gson model of a response listing token requestors, checked through Validatable by the base
 * request's parseData before it reaches callers.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

class TokenRequestorList implements Validatable {
    @SerializedName("tokenRequestors")
    private List<MppTokenRequestor> tokenRequestors;

    List getTokenRequestors() {
        return tokenRequestors;
    }

    @Override
    public MppError validate() {
        if (tokenRequestors == null) {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestors array is null.");
        }

        for (MppTokenRequestor tokenRequestor : tokenRequestors) {
            if (TextUtils.isEmpty(tokenRequestor.getTokenRequestorId())) {
                return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Id value is empty.");
            }

            if (tokenRequestor.getTokenRequestorType() == null) {
                return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor type is empty.");
            }

            if (TextUtils.isEmpty(tokenRequestor.getConsumerFacingEntityName())) {
                return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Consumer Facing Entity Name is empty.");
            }
        }

        return null;
    }
}
