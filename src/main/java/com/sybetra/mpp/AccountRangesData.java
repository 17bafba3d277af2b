/*
 * Request payload that Gson writes under the key accountRanges; validate returns
 * INCORRECT_INPUT_DATA for a null or empty list and null when the list is usable.
 */
package com.sybetra.mpp;

import java.util.List;

import com.google.gson.annotations.SerializedName;

class AccountRangesData extends RequestData {

    @SerializedName(value = "accountRanges")
    private List<String> accountRanges;

    AccountRangesData(List<String> accountRanges) {
        super();
        this.accountRanges = accountRanges;
    }

    @Override
    MppError validate() {
        if (accountRanges == null || accountRanges.isEmpty()) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA);
        }
        return null;
    }

}
