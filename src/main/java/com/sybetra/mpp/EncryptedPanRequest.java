/*
 * Request body that Gson serializes as a single encryptedPayload object built from the four
 * encrypted PAN parts; validation defers to that payload.
 */
package com.sybetra.mpp;

class EncryptedPanRequest extends RequestData
{
    @com.google.gson.annotations.SerializedName("encryptedPayload") private EncryptedPayload encryptedPayload;

    EncryptedPanRequest(String encryptedData,
                        String publicKeyFingerprint,
                        String encryptedKey,
                        String initialVector)
    {
        this.encryptedPayload = new EncryptedPayload(
                encryptedData,
                publicKeyFingerprint,
                encryptedKey,
                initialVector);
    }

    @Override
    MppError validate()
    {
        // The constructor always sets the payload, so this branch covers an instance whose field
        // was left unset.
        return (encryptedPayload == null)
                ? new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA, "PAN payload is empty.")
                : encryptedPayload.validate();
    }
}
