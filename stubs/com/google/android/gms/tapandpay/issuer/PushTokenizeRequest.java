// Stand-in for Google Play services' PushTokenizeRequest: the card an issuer pushes to the wallet
// (its user address is not kept: the wallet stand-in reads none of it).
package com.google.android.gms.tapandpay.issuer;

public class PushTokenizeRequest {
    public final byte[] opaquePaymentCard;
    public final int network;
    public final int tokenServiceProvider;
    public final String displayName;
    public final String lastDigits;

    PushTokenizeRequest(Builder builder) {
        opaquePaymentCard = builder.opaquePaymentCard;
        network = builder.network;
        tokenServiceProvider = builder.tokenServiceProvider;
        displayName = builder.displayName;
        lastDigits = builder.lastDigits;
    }

    public static class Builder {
        private byte[] opaquePaymentCard;
        private int network;
        private int tokenServiceProvider;
        private String displayName;
        private String lastDigits;

        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) { this.opaquePaymentCard = opaquePaymentCard; return this; }

        public Builder setNetwork(int network) { this.network = network; return this; }

        public Builder setTokenServiceProvider(int tokenServiceProvider) { this.tokenServiceProvider = tokenServiceProvider; return this; }

        public Builder setDisplayName(String displayName) { this.displayName = displayName; return this; }

        public Builder setLastDigits(String lastDigits) { this.lastDigits = lastDigits; return this; }

        public Builder setUserAddress(UserAddress userAddress) { return this; }

        public PushTokenizeRequest build() { return new PushTokenizeRequest(this); }
    }
}
