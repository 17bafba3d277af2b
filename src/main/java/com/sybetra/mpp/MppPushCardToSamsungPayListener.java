/*
 * Success callback that receives a token id, the card's last four digits and its payment network.
 */
package com.sybetra.mpp;

public interface MppPushCardToSamsungPayListener extends CoreListener {
    void onSuccess(String tokenId, String lastFourDigits, MppPaymentNetwork paymentNetwork);
}
