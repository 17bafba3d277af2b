package com.sybetra.mpp;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Config reader.
 * <p>
 * Contains only static methods.
 */

class ConfigLoader
{
    private static final String TAG = "m";

    private static Context context;
    private static Gson gson;
    private static ClientConfig clientConfig;

    private static String configHash = "";

    /**
     * Initializes the reader.
     *
     * @param context Context to be used to access application resources.
     * @param gson    Gson object to parse json.
     */
    static synchronized void initialize(Context context, Gson gson)
    {
        ConfigLoader.context = context;
        ConfigLoader.gson = gson;
    }

    /**
     * Return hash of config last loaded
     *
     * @return Hash string
     */
    static String getConfigHash()
    {
        return configHash;
    }

    /**
     * Returns cached ClientConfig. If it is null, reads it from the config with default name
     *
     * @return Client config object
     * @throws MppException On config parsing errors
     */
    static synchronized ClientConfig getClientConfig() throws MppException
    {
        // Loaded lazily under the class lock. A failed load throws and leaves the cache null, so
        // the next call tries again.
        if (clientConfig == null)
        {
            clientConfig = loadClientConfig(null);
        }

        return clientConfig;
    }

    private static int getRawResourceId(Context context, String resourceName)
    {
        return context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
    }

    /**
     * Reads the config with default name, or the specified one, and caches the result.
     *
     * @param resourceName Optional name of config to load; the default name is used when null
     * @return Parsed client config
     * @throws MppException On config parsing errors
     */
    static synchronized ClientConfig loadClientConfig(String resourceName) throws MppException
    {
        // A null name falls back to "mea_config". A successful read replaces any cached config. If
        // the read throws, the earlier cache is kept.
        clientConfig = readConfig(context, gson, resourceName != null ? resourceName : "mea_config");

        return clientConfig;
    }

    /**
     * Reads and decrypts the config from a raw resource or, if there is none with that name, from an app file
     *
     * @param context      Context
     * @param gson         Json parser
     * @param resourceName name of the config to load
     * @return Loaded config
     * @throws MppException On config reading error
     */
    private static ClientConfig readConfig(Context context, Gson gson, String resourceName) throws MppException
    {
        try
        {
            // This checks the static fields, not the parameters, so initialize must have been
            // called first; otherwise the error code is 101.
            if (ConfigLoader.context == null || ConfigLoader.gson == null)
            {
                throw new MppException("Config reader is not initialized", MppErrorCode.NOT_INITIALIZED);
            }

            Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS7Padding");

            SecretKeySpec secretKey = new SecretKeySpec(ArrayUtils.fromHexString("7A3F0C9E14B2D6584E1F9A3C0B7D2E65"), "AES");
            IvParameterSpec iv = new IvParameterSpec(ArrayUtils.fromHexString("00000000000000000000000000000000"));

            // The cipher must be initialized before it wraps the stream. Bytes are decrypted as
            // Gson pulls them through the reader.
            encryptor.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // Try-with-resources closes the reader, then the cipher stream, then the source
            // stream, even when parsing throws.
            try (InputStream inputStream = openConfigStream(context, resourceName);
                 CipherInputStream cipherInputStream = new CipherInputStream(inputStream, encryptor);
                 Reader reader = new InputStreamReader(cipherInputStream, StandardCharsets.UTF_8))
            {
                Config config = gson.fromJson(reader, Config.class);
                if (config != null)
                {
                    // The outer object is verified before its embedded client JSON string is
                    // parsed. A failure here stops before any ClientConfig is built.
                    config.verify();

                    ClientConfig result = gson.fromJson(config.getConfigClientJson(), ClientConfig.class);
                    if (result != null)
                    {
                        result.validate();
                        result.initialize();

                        // The hash changes only after validate and initialize succeed. Until the
                        // first successful load it stays the empty string.
                        configHash = config.getHash();

                        return result;
                    }
                    else
                    {
                        // Code 512 means the JSON was read but parsed to null.
                        throw new MppException("Failed to read/parse client config", 512);
                    }
                }
                else
                {
                    throw new MppException("Failed to read/parse config file", 512);
                }
            }
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException e)
        {
            MppLogger.error(TAG, e);

            // Code 510 covers cipher setup failures.
            throw new MppException(e.getMessage(), 510);
        }
        catch (FileNotFoundException e)
        {
            MppLogger.error(TAG, e);

            throw new MppException("Configuration file not found.", 511);
        }
        catch (IOException | com.google.gson.JsonSyntaxException | com.google.gson.JsonIOException e)
        {
            MppLogger.error(TAG, e);

            // Code 511 covers read and JSON errors, and also a missing file.
            throw new MppException(e.getMessage(), 511);
        }
    }

    private static InputStream openConfigStream(Context context, String resourceName) throws FileNotFoundException
    {
        int rawConfigId = getRawResourceId(context, resourceName);
        // getIdentifier returns 0 when no raw resource has this name. The lookup then falls back
        // to the app's private file of the same name, which throws FileNotFoundException if it is
        // absent.
        if (rawConfigId != 0)
        {
            return context.getResources().openRawResource(rawConfigId);
        }

        return context.openFileInput(resourceName);
    }
}
