/*
 * Receives the wallet's boolean answer, or a GOOGLE_PAY_ERROR failure that carries the wallet
 * code.
 */
package com.sybetra.mpp;

public interface GooglePayIsTokenizedListener extends CoreListener {
    void onSuccess(Boolean isTokenized);
}
