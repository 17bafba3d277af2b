package com.sybetra.mpp;

import java.util.List;

import serialization.JsonFieldName;

/**
 * Token requestor fields as parsed from JSON.
 */
public class MppTokenRequestor {

    @JsonFieldName(value = "tokenRequestorId")
    private String tokenRequestorId;
    @JsonFieldName(value = "name")
    private String name;
    @JsonFieldName(value = "tokenRequestorType")
    private MppTokenRequestorType tokenRequestorType;
    @JsonFieldName(value = "consumerFacingEntityName")
    private String consumerFacingEntityName;
    @JsonFieldName(value = "imageAssetId")
    private String imageAssetId;
    @JsonFieldName(value = "walletId")
    private String walletId;
    @JsonFieldName(value = "enabledAccountRanges")
    private List<String> enabledAccountRanges;
    @JsonFieldName(value = "supportedPushMethods")
    private MppPushMethod[] supportedPushMethods;
    /**
     * Boxed, so an absent field stays null, which is distinct from false. Unboxing it directly
     * would throw.
     */
    @JsonFieldName(value = "supportsMultiplePushedCards")
    private Boolean supportsMultiplePushedCards;

    public String getConsumerFacingEntityName() {
        return consumerFacingEntityName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this object. The same
     * applies to the array below.
     */
    public List<String> getEnabledAccountRanges() {
        return enabledAccountRanges;
    }

    public String getImageAssetId() {
        return imageAssetId;
    }

    public String getName() {
        return name;
    }

    public MppPushMethod[] getSupportedPushMethods() {
        return supportedPushMethods;
    }

    public Boolean getSupportsMultiplePushedCards() {
        return supportsMultiplePushedCards;
    }

    /**
     * Along with name, type and consumer-facing entity name, this field must be non-empty for
     * TokenRequestorsData.validate to pass.
     */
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
