/*
 * Read-only Gson model of one token requestor, as found in a token requestors list.
 * TokenRequestorsData validation requires its id, name, type and consumer facing entity name; the
 * other fields may be null.
 */
package com.sybetra.mpp;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MppTokenRequestor {

    @SerializedName(value = "tokenRequestorId")
    private String tokenRequestorId;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "tokenRequestorType")
    private MppTokenRequestorType tokenRequestorType;
    @SerializedName(value = "consumerFacingEntityName")
    private String consumerFacingEntityName;
    @SerializedName(value = "imageAssetId")
    private String imageAssetId;
    @SerializedName(value = "walletId")
    private String walletId;
    /**
     * Account ranges kept as plain strings and not validated.
     */
    @SerializedName(value = "enabledAccountRanges")
    private List<String> enabledAccountRanges;
    @SerializedName(value = "supportedPushMethods")
    private MppPushMethod[] supportedPushMethods;
    /**
     * A boxed Boolean, so a missing JSON value stays null instead of becoming false, and callers
     * must handle null.
     */
    @SerializedName(value = "supportsMultiplePushedCards")
    private Boolean supportsMultiplePushedCards;

    public String getConsumerFacingEntityName() {
        return consumerFacingEntityName;
    }

    public List<String> getEnabledAccountRanges() {
        return enabledAccountRanges;
    }

    public String getImageAssetId() {
        return imageAssetId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the internal array itself, so a caller's changes to it show up in this object.
     */
    public MppPushMethod[] getSupportedPushMethods() {
        return supportedPushMethods;
    }

    public Boolean getSupportsMultiplePushedCards() {
        return supportsMultiplePushedCards;
    }

    public String getTokenRequestorId() {
        return tokenRequestorId;
    }

    public MppTokenRequestorType getTokenRequestorType() {
        return tokenRequestorType;
    }

    public String getWalletId() {
        return walletId;
    }

}
