// Stand-in for Google Play services' TokenInfo: one token held by the TapAndPayClient stand-in.
package com.google.android.gms.tapandpay.issuer;

public class TokenInfo {
    private final String issuerTokenId;
    private final int network;
    private final int tokenServiceProvider;
    private final String fpanLastFour;
    private final String dpanLastFour;
    private final String issuerName;
    private final String portfolioName;
    private int tokenState;
    private boolean isDefaultToken;

    public TokenInfo(String issuerTokenId, int network, int tokenServiceProvider, String fpanLastFour,
                     String dpanLastFour, String issuerName, String portfolioName, int tokenState) {
        this.issuerTokenId = issuerTokenId;
        this.network = network;
        this.tokenServiceProvider = tokenServiceProvider;
        this.fpanLastFour = fpanLastFour;
        this.dpanLastFour = dpanLastFour;
        this.issuerName = issuerName;
        this.portfolioName = portfolioName;
        this.tokenState = tokenState;
    }

    public String getIssuerTokenId() { return issuerTokenId; }

    public int getNetwork() { return network; }

    public int getTokenServiceProvider() { return tokenServiceProvider; }

    public String getFpanLastFour() { return fpanLastFour; }

    public String getDpanLastFour() { return dpanLastFour; }

    public String getIssuerName() { return issuerName; }

    public String getPortfolioName() { return portfolioName; }

    public int getTokenState() { return tokenState; }

    public boolean getIsDefaultToken() { return isDefaultToken; }

    public void setTokenState(int tokenState) { this.tokenState = tokenState; }

    public void setIsDefaultToken(boolean isDefaultToken) { this.isDefaultToken = isDefaultToken; }
}
