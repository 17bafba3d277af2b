/*
 * Success callback that receives one Samsung Pay SDK Card object.
 */
package com.sybetra.mpp;

import com.samsung.android.sdk.samsungpay.v2.card.Card;

public interface SamsungPayCardListener extends CoreListener {
    void onSuccess(Card card);
}
