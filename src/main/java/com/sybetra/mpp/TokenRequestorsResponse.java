/*
 * Gson-mapped list of token requestors whose validate checks the list and then each entry in
 * order, returning the first REMOTE_DATA_ERROR found or null when all pass.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import java.util.List;

class TokenRequestorsResponse implements Validatable
{
    @com.google.gson.annotations.SerializedName("tokenRequestors")
    private List<MppTokenRequestor> tokenRequestors;

    List getTokenRequestors()
    {
        return tokenRequestors;
    }

    @Override
    public MppError validate()
    {
        // An absent tokenRequestors key leaves the list null, while an empty list passes with no
        // entries checked.
        if (tokenRequestors == null)
        {
            return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestors array is null.");
        }

        for (MppTokenRequestor tokenRequestor : tokenRequestors)
        {
            // Empty strings count as missing for the id and the name, but the type is only checked
            // for null.
            if (TextUtils.isEmpty(tokenRequestor.getTokenRequestorId()))
            {
                return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Id value is empty.");
            }

            if (tokenRequestor.getTokenRequestorType() == null)
            {
                return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor type is empty.");
            }

            if (TextUtils.isEmpty(tokenRequestor.getConsumerFacingEntityName()))
            {
                return new MppErrorImpl(MppErrorCode.REMOTE_DATA_ERROR, "Token Requestor Consumer Facing Entity Name is empty.");
            }
        }

        return null;
    }
}
