/*
 * Request body holding a list of cards, valid only when the list is non-empty and every card
 * validates.
 */
package com.sybetra.mpp;

import java.util.List;

import com.google.gson.annotations.SerializedName;

class CardListPayload extends RequestData {
    @SerializedName("cards")
    private List<Card> cards;

    CardListPayload(List<Card> cards) {
        this.cards = cards;
    }

    @Override
    MppError validate() {
        if (cards == null || cards.isEmpty()) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA);
        }

        for (Card card : cards) {
            final MppError error = card.validate();

            if (error != null) {
                return error;
            }
        }

        return null;
    }
}
