/*
 * Success callback that receives a single SamsungPayStatus value.
 */
package com.sybetra.mpp;

public interface SamsungPayStatusListener extends CoreListener {
    void onSuccess(SamsungPayStatus status);
}
