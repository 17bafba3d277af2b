/*
 * Success callback that receives a single SamsungPayTokenInfo.
 */
package com.sybetra.mpp;

public interface SamsungPayTokenListener extends CoreListener {
    void onSuccess(SamsungPayTokenInfo tokenInfo);
}
