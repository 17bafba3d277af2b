/*
 * Gson writes the four strings under the keys shown. EncryptedWalletCredentials calls validate
 * once its own checks pass, and validate returns null when every field is present.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Card data encrypted by the issuer for the MPP server. The SDK passes it through unread.
 */
class EncryptedPayload {
    @SerializedName("encryptedData")
    private String encryptedData;
    @SerializedName("publicKeyFingerprint")
    private String publicKeyFingerprint;
    @SerializedName("encryptedKey")
    private String encryptedKey;
    @SerializedName("initialVector")
    private String initialVector;

    /**
     * Values are stored unchecked, so empty or null ones pass construction and are caught only in
     * validate.
     */
    EncryptedPayload(String encryptedData, String publicKeyFingerprint, String encryptedKey, String initialVector) {
        this.encryptedData = encryptedData;
        this.publicKeyFingerprint = publicKeyFingerprint;
        this.encryptedKey = encryptedKey;
        this.initialVector = initialVector;
    }

    /**
     * Every field must be non-empty; the first empty one is reported with 505.
     */
    MppError validate() {
        // The order decides which error comes back: with both data and key empty, the data message
        // is returned. TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(encryptedData)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Encrypted data is empty.");
        }
        if (TextUtils.isEmpty(publicKeyFingerprint)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Public key fingerprint is empty.");
        }
        if (TextUtils.isEmpty(encryptedKey)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Encrypted key is empty.");
        }
        if (TextUtils.isEmpty(initialVector)) {
            return new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "Initial vector is empty.");
        }
        return null;
    }
}
