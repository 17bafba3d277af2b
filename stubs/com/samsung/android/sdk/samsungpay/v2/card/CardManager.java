// Stand-in for the Samsung Pay SDK's CardManager: the cards of the device's wallet (SamsungPay.cards).
// addCard keeps the pushed card (reference, FPAN suffix and issuer read from the provisionPayload
// when it is Base64 JSON, as the MPP server stand-in makes it) with a device account number (DPAN) of
// its own, whose last four it reports; later calls see it. While Samsung Pay is not ready, every call
// fails with SamsungPay.ERROR_NOT_READY.
package com.samsung.android.sdk.samsungpay.v2.card;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CardManager {
    public static final int ERROR_NOT_FOUND = -6;
    public static final int ERROR_INVALID_PARAMETER = -5;
    private static final SecureRandom random = new SecureRandom();

    private final Context context;

    public CardManager(Context context, PartnerInfo partnerInfo) {
        this.context = context;
    }

    /**
     * The filter is never read here, so every card in the wallet comes back; the SDK's getAllCards
     * returns only the cards that match the filter.
     */
    public void getAllCards(Bundle filter, GetCardListener listener) {
        final Bundle notReady = notReady();
        if (notReady != null) {
            listener.onFail(SamsungPay.ERROR_NOT_READY, notReady);
            return;
        }
        listener.onSuccess(new ArrayList<>(SamsungPay.cards(context)));
    }

    public void addCard(AddCardInfo info, AddCardListener listener) {
        final Bundle notReady = notReady();
        if (notReady != null) {
            listener.onFail(SamsungPay.ERROR_NOT_READY, notReady);
            return;
        }
        final String payload = info.cardDetail == null ? null : info.cardDetail.getString("provisionPayload");
        if (payload == null) {
            listener.onFail(ERROR_INVALID_PARAMETER, new Bundle());
            return;
        }
        final List<Card> cards = SamsungPay.cards(context);
        final Bundle cardInfo = new Bundle();
        String cardId = UUID.randomUUID().toString();
        try {
            final JSONObject card = new JSONObject(new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8));
            cardId = card.optString("tokenUniqueReference", cardId);
            cardInfo.putString("last4Fpan", card.optString("lastFourDigits", null));
            cardInfo.putString("issuerName", card.optString("issuerName", null));
        } catch (Exception notJson) {
            // A payload the wallet cannot read keeps the made-up id.
        }
        final String dpan = String.format("%016d", Math.floorMod(random.nextLong(), 10_000_000_000_000_000L));
        cardInfo.putString("last4Dpan", dpan.substring(12));
        cardInfo.putString("cardType", info.cardType);
        cardInfo.putBoolean("defaultCard", cards.isEmpty());
        final Card card = new Card(cardId, brand(info.tokenizationProvider), "ACTIVE", cardInfo);
        cards.add(card);
        listener.onSuccess(0, card);
    }

    public void verifyCardIdv(IdvVerifyInfo info, StatusListener listener) {
        final Bundle notReady = notReady();
        if (notReady != null) {
            listener.onFail(SamsungPay.ERROR_NOT_READY, notReady);
            return;
        }
        for (Card card : SamsungPay.cards(context)) {
            if (card.getCardId().equals(info.cardId)) {
                listener.onSuccess(SpaySdk.SPAY_READY, new Bundle());
                return;
            }
        }
        listener.onFail(ERROR_NOT_FOUND, new Bundle());
    }

    /** The status data while Samsung Pay is not ready, else null. */
    private Bundle notReady() {
        final Bundle status = new Bundle();
        return SamsungPay.status(context, status) == SpaySdk.SPAY_READY ? null : status;
    }

    private static SpaySdk.Brand brand(String tokenizationProvider) {
        switch (String.valueOf(tokenizationProvider)) {
            case "VI":
                return SpaySdk.Brand.VISA;
            case "AX":
                return SpaySdk.Brand.AMERICANEXPRESS;
            default:
                return SpaySdk.Brand.MASTERCARD;
        }
    }
}
