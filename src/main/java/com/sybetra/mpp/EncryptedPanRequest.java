package com.sybetra.mpp;

class EncryptedPanRequest extends RequestData
{
    @com.google.gson.annotations.SerializedName("encryptedPayload") private EncryptedPayload encryptedPayload;

    EncryptedPanRequest(String accountIdentifier,
                        String accountSequenceNumber,
                        String securePin,
                        String encryptedPinBlock)
    {
        this.encryptedPayload = new EncryptedPayload(
                accountIdentifier,
                accountSequenceNumber,
                securePin,
                encryptedPinBlock);
    }

    /**
     * Returns error 505 when there is no payload. Otherwise the payload's own validate() result
     * decides, where null means valid.
     */
    @Override
    MppError validate()
    {
        return (encryptedPayload == null)
                ? new MppErrorImpl(505, "PAN payload is empty.")
                : encryptedPayload.validate();
    }
}
