/*
 * Works with other apps in two ways. It finds a package's content provider whose authority starts
 * with the issuer token prefix and reads one IssuerPayTokenInfo per row. It also sends card data
 * to a chosen app by putting Base64-encoded Gson JSON into the "opc" extra of a
 * com.sybetra.PUSH_CARD intent. The TokenField enum fixes the query's column order, and its
 * ordinals are also the cursor indexes. isPushCardActivityAvailable and queryPushProviders tell
 * the caller which packages can take a push before pushCard is called.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reads issuer tokens through an app's content provider and pushes card data to a chosen app that
 * handles com.sybetra.PUSH_CARD.
 */
class IssuerPayTokenReader
{
    /**
     * Shared by every reader and every call, and it holds no per-call settings.
     */
    private static final Gson gson = new Gson();

    private final Context context;

    IssuerPayTokenReader(Context context)
    {
        this.context = context;
    }

    boolean isPushCardActivityAvailable()
    {
        final Intent pushCardIntent = new Intent("com.sybetra.PUSH_CARD");
        // True when at least one installed activity handles the push action, but it does not say
        // which; queryPushProviders returns the full list.
        return pushCardIntent.resolveActivity(context.getPackageManager()) != null;
    }

    void pushCard(Activity activity, String packageName, String cardId, String cardSecret)
    {
        // Only the caller's chosen app (a package from queryPushProviders) may receive the card.
        Intent pushCardIntent = new Intent("com.sybetra.PUSH_CARD").setPackage(packageName);

        Card card;
        card = new Card(cardId, cardSecret);

        // The card goes to JSON, then to UTF-8 bytes, then to Base64 with no line breaks, so the
        // receiver must undo the same three steps.
        final byte[] dataJsonByteArray = gson.toJson(card).getBytes(StandardCharsets.UTF_8);

        final String dataBase64 = Base64.encodeToString(dataJsonByteArray, Base64.NO_WRAP);
        pushCardIntent.putExtra("opc", dataBase64);

        Objects.toString(pushCardIntent.getExtras());

        // The chooser, titled with the package name, offers only that app's push activities.
        activity.startActivity(Intent.createChooser(pushCardIntent, packageName));
    }

    /**
     * Same push as pushCard, but the payload is an already-encrypted EncryptedPayload instead of a
     * plain card ID and secret.
     */
    void pushCardWithOemData(Activity activity, String packageName, String encryptedData, String publicKeyFingerprint,
                             String encryptedKey, String initialVector)
    {
        Intent pushCardIntent = new Intent("com.sybetra.PUSH_CARD").setPackage(packageName);

        EncryptedPayload encryptedPayload;
        encryptedPayload = new EncryptedPayload(encryptedData, publicKeyFingerprint, encryptedKey, initialVector);

        final byte[] dataJsonByteArray = gson.toJson(encryptedPayload).getBytes(StandardCharsets.UTF_8);

        final String dataBase64 = Base64.encodeToString(dataJsonByteArray, Base64.NO_WRAP);
        pushCardIntent.putExtra("opc", dataBase64);

        Objects.toString(pushCardIntent.getExtras());

        activity.startActivity(Intent.createChooser(pushCardIntent, packageName));
    }

    /**
     * Returns every activity that handles the push action, as ResolveInfo entries from
     * PackageManager in a raw List.
     */
    List queryPushProviders()
    {
        final Intent pushCardIntent = new Intent("com.sybetra.PUSH_CARD");
        return context.getPackageManager().queryIntentActivities(pushCardIntent, 0);
    }

    /**
     * A missing package or provider throws MppException before any query. A null cursor or a
     * provider with no rows gives an empty list.
     */
    List getIssuerPayTokens(String packageName) throws MppException
    {
        final ProviderInfo tokenProvider = findTokenProvider(packageName, context);
        final String tokenProviderAuthority = tokenProvider.authority;

        final Uri contentUri = Uri.parse("content://" + tokenProviderAuthority);
        final Cursor cursor = context.getContentResolver().query(contentUri, TokenField.columnNames, null, null, null);

        List<IssuerPayTokenInfo> tokenList = new ArrayList<>();

        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    final String cardId = cursor.getString(TokenField.CARD_ID.ordinal());
                    // The state column is read as text and parsed to an int; a non-numeric value
                    // becomes an MppException through the catch below.
                    final IssuerPayTokenState state = IssuerPayTokenState
                            .valueOf(Integer.parseInt(cursor.getString(TokenField.STATE.ordinal())));
                    final String tokenPanSuffix = cursor.getString(TokenField.TOKEN_PAN_SUFFIX.ordinal());
                    final String cardPanSuffix = cursor.getString(TokenField.ACCOUNT_PAN_SUFFIX.ordinal());
                    final String expiryDate = cursor.getString(TokenField.TOKEN_PAN_EXPIRY.ordinal());

                    IssuerPayTokenInfo tokenInfo = new IssuerPayTokenInfo(cardId, state, tokenPanSuffix,
                                                                          cardPanSuffix, expiryDate);
                    tokenList.add(tokenInfo);
                }
            }
            catch (IllegalStateException | NumberFormatException e)
            {
                // Either exception aborts the whole read, so the caller never gets a partial list.
                throw new MppException("Error retrieving Issuer Pay tokens: " + e.getMessage(), MppErrorCode.INCORRECT_INPUT_DATA);
            }
            finally
            {
                // Runs on every path, including after the exception is rethrown as MppException.
                cursor.close();
            }
        }

        return tokenList;
    }

    /**
     * Returns the first declared provider whose authority starts with the token provider prefix,
     * so declaration order decides among several matches.
     */
    private static ProviderInfo findTokenProvider(String packageName, Context context) throws MppException
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_PROVIDERS);

            // providers is null when the package declares none
            if (packageInfo.providers != null)
            {
                for (ProviderInfo info : packageInfo.providers)
                {
                    if (info.authority.startsWith("com.sybetra.mtp.tokenprovider"))
                    {
                        return info;
                    }
                }
            }

            throw new MppException("Issuer Pay Token Provider not found.", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new MppException("Package name not found: " + packageName, MppErrorCode.INCORRECT_INPUT_DATA);
        }
    }

    /**
     * Both columnNames and the cursor indexes come from declaration order, so reordering or adding
     * constants keeps the projection and the indexes in step.
     */
    private enum TokenField
    {
        CARD_ID("cardId"),
        ACCOUNT_PAN_SUFFIX("accountPanSuffix"),
        TOKEN_PAN_SUFFIX("tokenPanSuffix"),
        TOKEN_PAN_EXPIRY("tokenExpiry"),
        STATE("state");


        final String columnName;
        final static String[] columnNames;

        static
        {
            // Runs after all constants exist and fills the array in values() order, which is
            // declaration order.
            columnNames = new String[TokenField.values().length];
            int i = 0;
            for (TokenField tokenField : TokenField.values())
            {
                columnNames[i++] = tokenField.columnName;
            }
        }

        TokenField(String columnName)
        {
            this.columnName = columnName;
        }
    }
}
