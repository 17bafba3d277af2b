package com.sybetra.mpp;

import android.text.TextUtils;

import json.JsonFieldName;

class EnvironmentConfig {
    @JsonFieldName("api_key")
    private String apiKey;
    @JsonFieldName("api_key_id")
    private String apiKeyId;
    @JsonFieldName("url")
    private String url;
    @JsonFieldName("public_key")
    private String publicKey;
    @JsonFieldName("public_key_fingerprint")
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

    void validate() throws MppException {
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiKeyId)) {
            throw new MppException("Environment config not valid.", 512);
        }
    }
}
