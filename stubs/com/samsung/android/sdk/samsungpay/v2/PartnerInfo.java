// Stand-in for the Samsung Pay SDK's PartnerInfo: the partner's service id and its data (the wallet
// stand-in reads neither, so nothing is kept).
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

public class PartnerInfo {
    /**
     * Both arguments are dropped here, while the SDK's PartnerInfo keeps them and gives them back
     * through getServiceId and getData.
     */
    public PartnerInfo(String serviceId, Bundle data) {
    }
}
