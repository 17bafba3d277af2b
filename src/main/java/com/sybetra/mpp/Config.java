/*
 * Gson fills both fields from JSON. verify recomputes the hash and compares it case-insensitively.
 * It throws MppException carrying 512 for a missing part or a mismatch, and 510 when SHA-256 is
 * unavailable.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Outer object of the decrypted configuration file: the client configuration and its hash, the
 * SHA-256 (hex) of the client configuration written as compact JSON.
 */
class Config {
    @SerializedName("client_config")
    private JsonObject clientConfig;
    @SerializedName("hash")
    private String hash;

    String getConfigClientJson() {
        // Throws NullPointerException if called on a config without client_config; verify checks
        // for that before calling it.
        return clientConfig.toString();
    }

    String getHash() {
        return hash;
    }

    void verify() throws MppException {
        if (clientConfig == null || TextUtils.isEmpty(hash)) {
            throw new MppException("Config is incomplete.", 512);
        }

        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(getConfigClientJson().getBytes(StandardCharsets.UTF_8));
            // The digest covers the JSON that Gson writes back, so the stored hash matches only if
            // it was made over that same form. Upper- and lower-case hex both pass.
            if (!ArrayUtils.toHexString(digest).equalsIgnoreCase(hash)) {
                throw new MppException("Config hash does not match.", 512);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new MppException(e.getMessage(), 510);
        }
    }
}
