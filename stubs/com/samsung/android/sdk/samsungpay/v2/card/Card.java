// Stand-in for the Samsung Pay SDK's Card: one card held by the CardManager stand-in.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class Card {
    private final String cardId;
    private final SpaySdk.Brand cardBrand;
    private final String cardStatus;
    private final Bundle cardInfo;

    public Card(String cardId, SpaySdk.Brand cardBrand, String cardStatus, Bundle cardInfo) {
        this.cardId = cardId;
        this.cardBrand = cardBrand;
        this.cardStatus = cardStatus;
        this.cardInfo = cardInfo;
    }

    public String getCardId() { return cardId; }

    public SpaySdk.Brand getCardBrand() { return cardBrand; }

    public String getCardStatus() { return cardStatus; }

    public Bundle getCardInfo() { return cardInfo; }
}
