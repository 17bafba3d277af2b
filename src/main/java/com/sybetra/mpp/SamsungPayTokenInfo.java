/*
 * This is an immutable value: the constructor sets all four fields, and the getters only read
 * them. It defines no equals or hashCode, so two instances holding the same values are not equal.
 */
package com.sybetra.mpp;

/**
 * One wallet token as the SDK reports it.
 */
public class SamsungPayTokenInfo {
    private final String tokenId;
    private final SamsungPayTokenState tokenState;
    private final MppPaymentNetwork paymentNetwork;
    /**
     * This is true only when the constructor was given true for it.
     */
    private final boolean selectedAsDefault;

    public SamsungPayTokenInfo(String tokenId, SamsungPayTokenState tokenState, MppPaymentNetwork paymentNetwork, boolean selectedAsDefault) {
        this.tokenId = tokenId;
        this.tokenState = tokenState;
        this.paymentNetwork = paymentNetwork;
        this.selectedAsDefault = selectedAsDefault;
    }

    public String getTokenId() {
        return tokenId;
    }

    public SamsungPayTokenState getTokenState() {
        return tokenState;
    }

    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    public boolean isSelectedAsDefault() {
        return selectedAsDefault;
    }
}
