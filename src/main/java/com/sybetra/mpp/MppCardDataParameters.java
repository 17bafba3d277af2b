/*
 * Holds the data for one card in one of two forms, a card id with secret or an encrypted PAN with
 * its fingerprint, key and IV. The two factory methods pick the form and set getType to match, and
 * there are no setters.
 */
package com.sybetra.mpp;

public class MppCardDataParameters {

    public static MppCardDataParameters withCardSecret(String cardId, String cardSecret) {
        return new MppCardDataParameters(cardId, cardSecret);
    }

    public static MppCardDataParameters withEncryptedPan(String encryptedCardData, String publicKeyFingerprint, String encryptedKey, String initialVector) {
        return new MppCardDataParameters(encryptedCardData, publicKeyFingerprint, encryptedKey, initialVector);
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardSecret() {
        return cardSecret;
    }

    public String getEncryptedCardData() {
        return encryptedCardData;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getInitialVector() {
        return initialVector;
    }

    public String getPublicKeyFingerprint() {
        return publicKeyFingerprint;
    }

    /**
     * SECRET means only cardId and cardSecret are set; ENCRYPTED_PAN means only the four encrypted
     * fields are set; the getters for the other form return null.
     */
    public CardDataType getType() {
        return cardDataType;
    }

    @Override
    public String toString() {
        // Returns an empty string whatever the fields hold, so printing an instance shows none of
        // its values.
        return "";
    }

    public enum CardDataType {
        SECRET,
        ENCRYPTED_PAN
    }

    private String cardId;

    private String cardSecret;

    private CardDataType cardDataType;

    private String encryptedCardData;

    private String encryptedKey;

    private String initialVector;

    private String publicKeyFingerprint;

    /**
     * Sets only the secret form; the encrypted fields keep null.
     */
    private MppCardDataParameters(String cardId, String cardSecret) {
        this.cardId = cardId;
        this.cardSecret = cardSecret;

        cardDataType = CardDataType.SECRET;
    }

    private MppCardDataParameters(String encryptedCardData, String publicKeyFingerprint, String encryptedKey, String initialVector) {
        this.encryptedCardData = encryptedCardData;
        this.publicKeyFingerprint = publicKeyFingerprint;
        this.encryptedKey = encryptedKey;
        this.initialVector = initialVector;

        cardDataType = CardDataType.ENCRYPTED_PAN;
    }

}
