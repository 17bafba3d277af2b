/*
 * Adds no state or behaviour; the parent class keeps both values.
 */
package com.sybetra.mpp;

/**
 * Card id and secret, as the issuer gave them to the app.
 */
public class Card extends CardCredentials {
    public Card(String cardId, String cardSecret) {
        super(cardId, cardSecret);
    }
}
