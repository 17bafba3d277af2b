/*
 * Enum of payment networks. Each one carries a Google Pay card network number, a Google Pay token
 * provider number and a Samsung Pay token provider code, and the static lookups go from Google Pay
 * numbers or Samsung Pay brands to a network.
 */
package com.sybetra.mpp;

import androidx.annotation.Keep;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

@Keep
public enum MppPaymentNetwork {

    CARD_NETWORK_NOT_FOUND(0, 0, ""),
    AMEX(1, 2, "AX"),
    /**
     * MAESTRO and MASTERCARD share token provider 3 and Samsung code MC, and differ only in card
     * network number.
     */
    MAESTRO(8, 3, "MC"),
    MASTERCARD(3, 3, "MC"),
    VISA(4, 4, "VI"),
    MIR(13, 16, "MI");

    private final int mGooglePayCardNetwork;
    private final int mGooglePayTokenProvider;
    private final String mSamsungPayTokenProvider;

    MppPaymentNetwork(int googlePayCardNetwork, int googlePayTokenProvider, String samsungPayTokenProvider) {
        mGooglePayCardNetwork = googlePayCardNetwork;
        mGooglePayTokenProvider = googlePayTokenProvider;
        mSamsungPayTokenProvider = samsungPayTokenProvider;
    }

    /**
     * Each case equals a constant's card network number, so 8 returns MAESTRO. Any other value,
     * including 0, falls to CARD_NETWORK_NOT_FOUND.
     */
    public static MppPaymentNetwork getPaymentNetwork(int itemPaymentNetwork) {
        switch (itemPaymentNetwork) {
            case 3:
                return MASTERCARD;
            case 4:
                return VISA;
            case 8:
                return MAESTRO;
            case 1:
                return AMEX;
            case 13:
                return MIR;
            default:
                return CARD_NETWORK_NOT_FOUND;
        }
    }

    /**
     * Only Mastercard, Visa and American Express brands map to a network. Every other brand
     * returns CARD_NETWORK_NOT_FOUND, so this lookup never produces MAESTRO or MIR.
     */
    static MppPaymentNetwork getSamsungPaymentNetwork(SpaySdk.Brand brand) {
        switch (brand) {
            case MASTERCARD:
                return MASTERCARD;
            case VISA:
                return VISA;
            case AMERICANEXPRESS:
                return AMEX;
            default:
                return CARD_NETWORK_NOT_FOUND;
        }
    }

    public int getGooglePayCardNetwork() {
        return mGooglePayCardNetwork;
    }

    public int getGooglePayTokenProvider() {
        return mGooglePayTokenProvider;
    }

    public String getSamsungPayTokenProvider() {
        return mSamsungPayTokenProvider;
    }

}
