/*
 * Read-only record of one issuer-app token: card ID, state, token and account PAN suffixes, and
 * expiry, all fixed at construction.
 */
package com.sybetra.mpp;

/**
 * One token read from an issuer app's token provider.
 */
public class IssuerPayTokenInfo {
    private final String cardId;
    private final IssuerPayTokenState tokenState;
    private final String tokenPanSuffix;
    private final String accountPanSuffix;
    private final String tokenExpiry;

    /**
     * Package-private, so only SDK code creates these. Nothing is validated, and the expiry is
     * kept as a plain String with no parsing.
     */
    IssuerPayTokenInfo(String cardId, IssuerPayTokenState tokenState, String tokenPanSuffix, String accountPanSuffix,
                       String tokenExpiry) {
        this.cardId = cardId;
        this.tokenState = tokenState;
        this.tokenPanSuffix = tokenPanSuffix;
        this.accountPanSuffix = accountPanSuffix;
        this.tokenExpiry = tokenExpiry;
    }

    public String getCardId() {
        return cardId;
    }

    public IssuerPayTokenState getTokenState() {
        return tokenState;
    }

    public String getTokenPanSuffix() {
        return tokenPanSuffix;
    }

    public String getAccountPanSuffix() {
        return accountPanSuffix;
    }

    public String getTokenExpiry() {
        return tokenExpiry;
    }
}
