/*
 * Immutable value for one wallet token: its ID, state, network and default flag. All four are set
 * once in the constructor and only read afterward.
 */
package com.sybetra.mpp;

/**
 * One wallet token as the SDK reports it.
 */
public class GooglePayTokenInfo {
    private final String tokenId;
    private final GooglePayTokenState tokenState;
    private final MppPaymentNetwork paymentNetwork;
    /**
     * True when the wallet reports this token as its default choice; stored exactly as passed in.
     */
    private final boolean selectedAsDefault;

    /**
     * Public and unchecked, so any of the reference fields may be null.
     */
    public GooglePayTokenInfo(String tokenId, GooglePayTokenState tokenState, MppPaymentNetwork paymentNetwork, boolean selectedAsDefault) {
        this.tokenId = tokenId;
        this.tokenState = tokenState;
        this.paymentNetwork = paymentNetwork;
        this.selectedAsDefault = selectedAsDefault;
    }

    public String getTokenId() {
        return tokenId;
    }

    public GooglePayTokenState getTokenState() {
        return tokenState;
    }

    public MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

    public boolean isSelectedAsDefault() {
        return selectedAsDefault;
    }
}
