// Stand-in for the Samsung Pay SDK's IdvVerifyInfo: which card to verify, and how.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public class IdvVerifyInfo {
    final String cardId;
    final String idvTransactionId;
    final Bundle data;
    String idvType;

    public IdvVerifyInfo(String cardId, String idvTransactionId, Bundle data) {
        this.cardId = cardId;
        this.idvTransactionId = idvTransactionId;
        this.data = data;
    }

    public void setIDnVType(String idvType) {
        this.idvType = idvType;
    }
}
