/*
 * Delivers one token as the SDK's GooglePayTokenInfo value, not the wallet's type.
 */
package com.sybetra.mpp;

public interface GooglePayTokenListener extends CoreListener {
    void onSuccess(GooglePayTokenInfo tokenInfo);
}
