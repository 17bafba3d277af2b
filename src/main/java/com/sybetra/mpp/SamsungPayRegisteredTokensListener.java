/*
 * Success callback that receives a list of Samsung Pay SDK Card objects.
 */
package com.sybetra.mpp;

import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.List;

public interface SamsungPayRegisteredTokensListener extends CoreListener {
    void onSuccess(List<Card> cards);
}
