/*
 * Delivers the wallet's own TapAndPay TokenInfo object for a matched token.
 */
package com.sybetra.mpp;

import com.google.android.gms.tapandpay.issuer.TokenInfo;

public interface GooglePayTokenInfoListener extends CoreListener {
    void onSuccess(TokenInfo tokenInfo);
}
