/*
 * Per-environment settings read from config: the API key and key id feed the request headers, and
 * url sets the base address of requests.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class EnvironmentConfig {
    @SerializedName("api_key")
    private String apiKey;
    @SerializedName("api_key_id")
    private String apiKeyId;
    @SerializedName("url")
    private String url;
    @SerializedName("public_key")
    private String publicKey;
    @SerializedName("public_key_fingerprint")
    private String publicKeyFingerprint;

    String getApiKey() {
        return apiKey;
    }

    String getApiKeyId() {
        return apiKeyId;
    }

    String getUrl() {
        return url;
    }

    /**
     * Only the key and key id are required; a missing url is allowed because URL building falls
     * back to a default.
     */
    void validate() throws MppException {
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiKeyId)) {
            throw new MppException("Environment config not valid.", 512);
        }
    }
}
