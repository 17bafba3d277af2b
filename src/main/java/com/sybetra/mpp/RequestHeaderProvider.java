/*
 * Builds the authentication headers for every request. A fresh random trace id is joined with the
 * API key id and encrypted with the environment API key. The result is sent hex-encoded as
 * Mea-Secret, next to the plain trace id and key id plus SDK version and platform.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class RequestHeaderProvider implements HeaderProvider {

    /**
     * Set from outside; null or empty values fall back to the built-in defaults in getHeaders.
     */
    static String sdkPlatform, sdkVersion;
    /**
     * Fixed IV reused for every header encryption.
     */
    private static final IvParameterSpec IV = new IvParameterSpec(ArrayUtils.fromHexString(
            "00000000000000000000000000000000"));

    @Override
    @SuppressWarnings({"unchecked"})
    public Map getHeaders() throws MppException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // A new UUID per call makes each Mea-Secret value different even under the same key.
        final String traceId = UUID.randomUUID().toString();
        final EnvironmentConfig environmentConfig = ConfigLoader.getClientConfig().getMppConfig().getEnvironmentConfig();
        // Example: trace id abc and key id k1 give the UTF-8 bytes of "abc#k1".
        final byte[] source = buildSecretSource(traceId, environmentConfig.getApiKeyId());
        final String encryptedHeader = encrypt(source, environmentConfig.getApiKey(), IV);

        final Map headers = new HashMap<>();

        headers.put("Mea-Trace-Id", traceId);
        headers.put("Mea-Api-Key-Id", environmentConfig.getApiKeyId());
        headers.put("Mea-Secret", encryptedHeader);
        headers.put("Mea-Sdk-Version", TextUtils.isEmpty(sdkVersion) ? "1.11.0" : sdkVersion);
        headers.put("Mea-Sdk-Platform", TextUtils.isEmpty(sdkPlatform) ? "android" : sdkPlatform);

        return headers;
    }

    byte[] buildSecretSource(String traceId, String apiKeyId) {
        return (traceId + "#" + apiKeyId).getBytes(StandardCharsets.UTF_8);
    }

    // AES/CBC encryption of the source with the given key
    String encrypt(byte[] source, String key, IvParameterSpec iv) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key string is decoded from hex; AES accepts only 16, 24 or 32 key bytes, and init
        // throws InvalidKeyException otherwise.
        SecretKeySpec skeySpec = new SecretKeySpec(ArrayUtils.fromHexString(key), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        // PKCS5 padding rounds the output up to whole 16-byte blocks; example: a 40-byte source
        // becomes 48 bytes, which is 96 hex characters.
        return ArrayUtils.toHexString(cipher.doFinal(source));
    }
}
