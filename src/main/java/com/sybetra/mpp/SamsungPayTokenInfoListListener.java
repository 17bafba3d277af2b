package com.sybetra.mpp;

import java.util.List;

/**
 * Success callback that receives a list of SamsungPayTokenInfo entries.
 */
public interface SamsungPayTokenInfoListListener extends CoreListener {
    void onSuccess(List<SamsungPayTokenInfo> tokens);
}
