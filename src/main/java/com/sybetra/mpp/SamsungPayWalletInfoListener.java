/*
 * Success callback that receives one SamsungPayWalletInfo.
 */
package com.sybetra.mpp;

public interface SamsungPayWalletInfoListener extends CoreListener {
    void onSuccess(SamsungPayWalletInfo walletInfo);
}
