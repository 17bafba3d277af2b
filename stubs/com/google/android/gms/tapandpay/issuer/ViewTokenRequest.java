// Stand-in for Google Play services' ViewTokenRequest: which token the wallet should show.
package com.google.android.gms.tapandpay.issuer;

public class ViewTokenRequest {
    public final String issuerTokenId;
    public final int tokenServiceProvider;

    ViewTokenRequest(Builder builder) {
        issuerTokenId = builder.issuerTokenId;
        tokenServiceProvider = builder.tokenServiceProvider;
    }

    public static class Builder {
        private String issuerTokenId;
        private int tokenServiceProvider;

        public Builder setIssuerTokenId(String issuerTokenId) { this.issuerTokenId = issuerTokenId; return this; }

        public Builder setTokenServiceProvider(int tokenServiceProvider) { this.tokenServiceProvider = tokenServiceProvider; return this; }

        public ViewTokenRequest build() { return new ViewTokenRequest(this); }
    }
}
