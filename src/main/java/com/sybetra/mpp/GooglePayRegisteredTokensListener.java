/*
 * Receives the wallet's registered tokens as a raw List, which callers cast before reading.
 */
package com.sybetra.mpp;

import java.util.List;

/**
 * The list holds the wallet's com.google.android.gms.tapandpay.issuer.TokenInfo items.
 */
public interface GooglePayRegisteredTokensListener extends CoreListener {
    void onSuccess(List tokens);
}
