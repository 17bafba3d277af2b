// Stand-in for the Samsung Pay SDK's IdvVerifyInfo: which card to verify (the wallet stand-in reads
// only that, so the transaction id, data and type are not kept).
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public class IdvVerifyInfo {
    final String cardId;

    public IdvVerifyInfo(String cardId, String idvTransactionId, Bundle data) {
        this.cardId = cardId;
    }

    public void setIDnVType(String idvType) {
    }
}
