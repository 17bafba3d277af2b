/*
 * Entry points for pushing cards into Google Pay, Samsung Pay and issuer apps. create() first
 * prepares the shared PreferencesStore and config, then runs InitializationChecker and makes sure
 * an app instance ID exists; only after that does it build an object holding the three managers.
 * Instance methods go through those managers, while static methods call the managers' static
 * helpers or CardTokenizationClient directly. Blocking calls report bad input by throwing
 * MppException, and asynchronous ones report it through the listener's onFailure. The
 * activate*Card methods chain a backend activation with a wallet call posted to the caller's UI
 * thread.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tapandpay.issuer.UserAddress;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

/**
 * Facade over the wallet and tokenization helpers: each entry point checks its arguments, then
 * hands off to GooglePayManager, SamsungPayManager, IssuerPayTokenReader or
 * CardTokenizationClient. Static members need only a Context; instance members need an object from
 * initialize().
 */
class MppProvider
{
    /**
     * Tag handed to MppLogger here, and through getLogTag by the helpers inside the anonymous
     * activation listeners.
     */
    private static final String logTag = "e1";

    /**
     * One Gson serves ConfigLoader and getTokenReferenceFromIntent; Gson instances are
     * thread-safe, so a single shared one is enough.
     */
    private static final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Set in the constructor and cleared only by delete(). Every Google Pay instance method
     * dereferences it directly.
     */
    private GooglePayManager googlePayManager;
    /**
     * Never reassigned after construction; backs the issuer-app push and token methods.
     */
    private IssuerPayTokenReader issuerPayTokenReader;
    /**
     * Backs every Samsung Pay instance method; see the constructor for when it stays null.
     */
    private SamsungPayManager samsungPayManager;

    /**
     * Lets the nested static helpers in the anonymous activation listeners log under the same tag.
     */
    static String getLogTag()
    {
        return logTag;
    }

    /**
     * Order matters. The preferences store is set up before config loading and the checker. The
     * instance ID is read only after the checks pass, so a failed initialization never creates and
     * stores one.
     */
    static MppProvider create(final Context context) throws MppException
    {
        // Create Preferences store
        PreferencesStore.initialize(context);

        // ConfigLoader receives the shared gson right after the preferences store exists and
        // before InitializationChecker runs.
        ConfigLoader.initialize(context, gson);

        // Only codes that MppErrorCode.isErrorCode accepts abort here; any other return value lets
        // initialization continue.
        final int errorCode = InitializationChecker.check(context, null);
        if (MppErrorCode.isErrorCode(errorCode))
        {
            // The checker's code becomes the exception's code, so the caller can tell which
            // environment check failed.
            throw new MppException("MeaPushProvisioning initialization failed.", errorCode);
        }

        // Initialize payment app instance ID
        getPaymentAppInstanceId(context);

        // The context is passed on exactly as received; no getApplicationContext call is made on
        // it here.
        return new MppProvider(context);
    }

    /**
     * Only the Google Pay manager is dropped; the token reader and Samsung Pay manager stay set on
     * this object.
     */
    void delete()
    {
        // create and getPaymentAppInstanceId both call PreferencesStore.initialize before touching
        // the store, so they still work after this release.
        PreferencesStore.getInstance().release();
        // Later Google Pay calls on this object would dereference the null field, so a new object
        // from create is needed for them.
        googlePayManager = null;
    }

    /**
     * Initializes the store itself, so this can run before initialize(). It returns the stored ID,
     * or on first call creates a 32-character hex ID, stores it and returns it.
     */
    static String getPaymentAppInstanceId(final Context context)
    {
        // Runs even when create already did it, so this static method works on its own with any
        // Context.
        PreferencesStore.initialize(context);
        final PreferencesStore preferences = PreferencesStore.getInstance();
        // Presence, not value, decides the branch: once the key exists, the stored string is
        // returned as is and never regenerated.
        if (preferences.contains("PAYMENT_APP_INSTANCE_ID"))
        {
            return preferences.getString("PAYMENT_APP_INSTANCE_ID");
        }
        // First call on this install: a new ID is made and persisted before it is returned.
        return createPaymentAppInstanceId(preferences);
    }

    /**
     * Blocking variant. A null card data or context throws code 505; network, wallet ID and
     * device ID are passed on unchecked.
     */
    static MppGetTokensResponseData getTokens(final PaymentNetwork paymentNetwork,
                                                  final MppCardDataParameters cardData,
                                                  final String walletId,
                                                  final String deviceId,
                                                  final Context context) throws MppException
    {
        // Checks run card data first, then context, so with both null the exception names the card
        // data.
        if (cardData == null)
        {
            throw new MppException("MppCardDataParameters is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        if (context == null)
        {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // Results and network or backend errors come straight from CardTokenizationClient; nothing
        // is wrapped or caught here.
        return CardTokenizationClient.getTokens(paymentNetwork, cardData, walletId, deviceId, context);
    }

    /**
     * Asynchronous variant, and it never throws. A null listener is only logged, since there is
     * nowhere to report. Other input errors reach listener.onFailure with code 505 and stop before
     * any request is made.
     */
    static void getTokensAsync(final PaymentNetwork paymentNetwork,
                              final MppCardDataParameters cardData,
                              final String walletId,
                              final String deviceId,
                              final Context context,
                              final MppGetTokensListener listener)
    {
        // The listener is checked first because every later failure is delivered through it.
        if (listener == null)
        {
            MppLogger.log(logTag, "getTokens is null");
            return;
        }

        if (cardData == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppCardDataParameters is null"));
            return;
        }
        if (context == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "Context is null"));
            return;
        }

        // Success and any later failure are delivered by CardTokenizationClient through this same
        // listener.
        CardTokenizationClient.getTokensAsync(paymentNetwork,
                                              cardData,
                                              walletId,
                                              deviceId,
                                              context,
                                              listener);
    }

    /**
     * A null context throws with the INCORRECT_INPUT_DATA code; otherwise
     * GooglePayManager.isAvailable alone decides, and no wallet-app lookup happens here.
     */
    static boolean isGooglePayAvailable(final Context context) throws MppException
    {
        if (context == null)
        {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return GooglePayManager.isAvailable(context);
    }

    /**
     * True when a Google Pay wallet app is found, which is a separate question from
     * isGooglePayAvailable.
     */
    static boolean isGooglePayDefault(final Context context) throws MppException
    {
        if (context == null)
        {
            throw new MppException("Context is null.",
                                   MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // findWalletApp gives null when no wallet app is found, which maps to false.
        return GooglePayManager.findWalletApp(context) != null;
    }

    /**
     * Answered by the HCE service check in SamsungPayManager, not by looking for the wallet app as
     * isSamsungPayAvailable does.
     */
    static boolean isSamsungPayDefault(final Context context) throws MppException
    {
        if (context == null)
        {
            throw new MppException("Context is null",
                                   MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return SamsungPayManager.isHceServiceEnabled(context);
    }

    /**
     * Only checks that a Samsung Pay wallet app is found; no card list is queried.
     */
    static boolean isSamsungPayAvailable(final Context context) throws MppException
    {
        if (context == null)
        {
            throw new MppException("Context is null.",
                                   MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // A non-null launch intent from SamsungPayManager is the only condition for true.
        return SamsungPayManager.getLaunchIntent(context) != null;
    }

    /**
     * samsungPayManager stays null when the constructor caught NoClassDefFoundError. All Samsung
     * Pay instance methods depend on it.
     */
    void getSamsungPayWalletInfo(final SamsungPayWalletInfoListener listener) throws MppException
    {
        // Wallet info reaches the listener from SamsungPayManager; no argument checks happen here.
        samsungPayManager.getWalletInfo(listener);
    }

    /**
     * Plain delegation, like the next two methods: listeners and cardSuffix are passed on
     * unchecked, so null handling is whatever SamsungPayManager does.
     */
    void getSamsungPayStatus(final SamsungPayStatusListener listener) throws MppException
    {
        samsungPayManager.getSamsungPayStatus(listener);
    }

    void getRegisteredSamsungPayTokens(final SamsungPayRegisteredTokensListener listener) throws MppException
    {
        samsungPayManager.getRegisteredTokens(listener);
    }

    void checkSamsungPayForCardSuffix(final String cardSuffix,
                                    final SamsungPayTokenInfoListListener listener) throws MppException
    {
        samsungPayManager.checkWalletForCardSuffix(cardSuffix, listener);
    }

    /**
     * Answered from whether the push-card activity is available, not from a card list.
     */
    boolean isPushAvailable()
    {
        return issuerPayTokenReader.isPushCardActivityAvailable();
    }

    /**
     * Unlike the wallet push methods, neither overload checks its arguments; activity, package
     * name and card values go to IssuerPayTokenReader as given.
     */
    void pushCardToIssuerApp(final Activity activity,
                        final String packageName,
                        final String cardId,
                        final String cardSecret)
    {
        issuerPayTokenReader.pushCard(activity, packageName, cardId, cardSecret);
    }

    /**
     * Variant carrying encrypted card data together with the key fingerprint, wrapped key and
     * initial vector, passed to pushCardWithOemData in that order.
     */
    void pushCardToIssuerApp(final Activity activity,
                                   final String packageName,
                                   final String encryptedData,
                                   final String publicKeyFingerprint,
                                   final String encryptedKey,
                                   final String initialVector)
    {
        issuerPayTokenReader.pushCardWithOemData(activity, packageName, encryptedData, publicKeyFingerprint, encryptedKey, initialVector);
    }

    /**
     * Returns queryPushProviders' raw List directly, without copying or filtering.
     */
    List getPushApps()
    {
        return issuerPayTokenReader.queryPushProviders();
    }

    /**
     * packageName is not checked here; any MppException comes from IssuerPayTokenReader.
     */
    List getIssuerPayTokens(final String packageName) throws MppException
    {
        return issuerPayTokenReader.getIssuerPayTokens(packageName);
    }

    /**
     * Blocking OEM variant with the same two checks as getTokens, card data first and then
     * context.
     */
    static MppGetOemTokenizationDataResponseData getTokenizationData(final PaymentNetwork paymentNetwork,
                                                                        final MppCardDataParameters cardData,
                                                                        final String walletId,
                                                                        final String deviceId,
                                                                        final Context context) throws MppException
    {
        if (cardData == null)
        {
            throw new MppException("MppCardDataParameters is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        if (context == null)
        {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // The response object is returned exactly as CardTokenizationClient builds it.
        return CardTokenizationClient.getOemTokenizationData(paymentNetwork, cardData, walletId, deviceId, context);
    }

    /**
     * Asynchronous form of getTokenizationData, with the same order as getTokensAsync: null
     * listener logged, then card data and context reported through the listener.
     */
    static void getTokenizationDataAsync(final PaymentNetwork paymentNetwork, final MppCardDataParameters cardData, final String walletId, final String deviceId, final Context context, final MppGetOemTokenizationDataListener listener)
    {
        if (listener == null)
        {
            MppLogger.log(logTag, "MppGetOemTokenizationDataListener is null");
            return;
        }

        if (cardData == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppCardDataParameters is null"));
            return;
        }
        if (context == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "Context is null"));
            return;
        }

        CardTokenizationClient.getOemTokenizationDataAsync(paymentNetwork, cardData, walletId, deviceId, context,
                                                           listener);
    }

    /**
     * Blocking request for an activation code, with the same checks as getTokens. The code string
     * from CardTokenizationClient is returned unchanged.
     */
    static String getActivationCode(final PaymentNetwork paymentNetwork,
                                      final MppCardDataParameters cardData,
                                      final String walletId,
                                      final String deviceId,
                                      final Context context) throws MppException
    {
        if (cardData == null)
        {
            throw new MppException("MppCardDataParameters is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        if (context == null)
        {
            throw new MppException("Context is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return CardTokenizationClient.requestActivationCode(paymentNetwork, cardData, walletId, deviceId, context);
    }

    /**
     * Asynchronous form of getActivationCode; the code reaches
     * MppActivationCodeListener.onSuccess.
     */
    static void getActivationCodeAsync(final PaymentNetwork paymentNetwork,
                                      final MppCardDataParameters cardData,
                                      final String walletId,
                                      final String deviceId,
                                      final Context context,
                                      final MppActivationCodeListener listener)
    {
        if (listener == null)
        {
            MppLogger.log(logTag, "MppGetOemTokenizationActivationCodeListener is null");
            return;
        }

        if (cardData == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppCardDataParameters is null"));
            return;
        }
        if (context == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "Context is null"));
            return;
        }

        CardTokenizationClient.requestActivationCodeAsync(paymentNetwork,
                                                          cardData,
                                                          walletId,
                                                          deviceId,
                                                          context,
                                                          listener);
    }

    /**
     * The launch and dialog helpers ignore a null activity silently, whereas activateSamsungPay
     * throws 505 for it.
     */
    static void sendUserToGooglePay(final Activity activity)
    {
        if (activity == null)
        {
            return;
        }

        GooglePayManager.openWallet(activity);
    }

    /**
     * Only shows GooglePayManager's dialog for errorCode. The code is passed on unchanged, and
     * nothing else is done here.
     */
    static void setGooglePayAsDefault(final Activity activity, final int errorCode)
    {
        if (activity == null)
        {
            return;
        }

        GooglePayManager.showDialog(activity, errorCode);
    }

    /**
     * Opens Samsung Pay through SamsungPayManager; a null activity is ignored, as in
     * sendUserToGooglePay.
     */
    static void sendUserToSamsungPay(final Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        SamsungPayManager.openSamsungPay(activity);
    }

    /**
     * errorCode goes to setDefaultPaymentService unchanged, and a null activity returns silently.
     */
    static void setSamsungPayAsDefault(final Activity activity, final int errorCode)
    {
        if (activity == null)
        {
            return;
        }

        SamsungPayManager.setDefaultPaymentService(activity, errorCode);
    }

    /**
     * activationCode is not checked and may be null, as activateSamsungPayCard passes it.
     */
    static void activateSamsungPay(final Activity activity, final String activationCode) throws MppException
    {
        if (activity == null)
        {
            throw new MppException("Activity is null",
                                   MppErrorCode.INCORRECT_INPUT_DATA);
        }

        SamsungPayManager.finishStepUp(activity, activationCode);
    }

    /**
     * Needs an activity and at least one of appUri or webUri. The app link is tried first
     * and started only if some activity resolves it. Otherwise webUri is opened. If the app
     * link does not resolve and webUri is empty, the method returns without error and starts
     * nothing.
     */
    static void sendUserToTokenRequestor(final Activity activity,
                                    final String appUri,
                                    final String webUri,
                                    final String pushAccountReceipts,
                                    final String callbackUrl,
                                    final Boolean completeIssuerAppActivation,
                                    final Boolean completeWebsiteActivation) throws MppException
    {
        // With both URIs null or empty the call throws before anything starts; one non-empty URI
        // is enough to pass.
        if (activity == null || (TextUtils.isEmpty(appUri) && TextUtils.isEmpty(webUri)))
        {
            throw new MppException("Missing mandatory input data.",
                                   MppErrorCode.INCORRECT_INPUT_DATA);
        }

        if (!TextUtils.isEmpty(appUri))
        {
            // The same receipts, callback and flags are added to whichever URI ends up being used.
            final Uri uri = buildActivationUri(appUri,
                                               pushAccountReceipts,
                                               callbackUrl,
                                               completeIssuerAppActivation,
                                               completeWebsiteActivation);

            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Flags 0 asks for every matching activity. An empty list means no installed app
            // handles the link, so control falls through to webUri.
            final List<ResolveInfo> intentActivities = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (!intentActivities.isEmpty())
            {
                activity.startActivity(intent);
                // Returning here leaves webUri unused whenever the app link can be opened.
                return;
            }
        }

        if (!TextUtils.isEmpty(webUri))
        {
            final Uri uri = buildActivationUri(webUri,
                                               pushAccountReceipts,
                                               callbackUrl,
                                               completeIssuerAppActivation,
                                               completeWebsiteActivation);
            // Started without a resolve check, so an unhandled URI surfaces as the platform's
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Example: with receipts R, callback cb, completeIssuerAppActivation true and the last flag
     * null, the query is
     * pushAccountReceipts=R&callbackURL=cb&completeIssuerAppActivation=true.
     */
    static Uri buildActivationUri(final String baseUri,
                                  final String pushAccountReceipts,
                                  final String callbackUrl,
                                  final Boolean completeIssuerAppActivation,
                                  final Boolean completeWebsiteActivation)
    {
        // encodedQuery replaces any query already in baseUri and inserts the value without
        // encoding; a null value becomes the text "null". Parameters appended below are encoded by
        // appendQueryParameter.
        final Uri.Builder builder = Uri.parse(baseUri).buildUpon().encodedQuery("pushAccountReceipts=" + pushAccountReceipts);
        // An empty callbackUrl is treated like null and left out, so callbackUrl "" adds no
        // callbackURL parameter.
        if (!TextUtils.isEmpty(callbackUrl))
        {
            builder.appendQueryParameter("callbackURL", callbackUrl);
        }
        // Null flags are left out of the query entirely rather than sent as false.
        if (completeIssuerAppActivation != null)
        {
            // String.valueOf on a Boolean gives "true" or "false", so Boolean.TRUE adds
            // completeIssuerAppActivation=true.
            builder.appendQueryParameter("completeIssuerAppActivation", String.valueOf(completeIssuerAppActivation));
        }
        if (completeWebsiteActivation != null)
        {
            builder.appendQueryParameter("completeWebsiteActivation", String.valueOf(completeWebsiteActivation));
        }
        return builder.build();
    }

    /**
     * activationCode may be null; the success path of activateGooglePayCard passes null here.
     */
    static void activateGooglePay(final Activity activity, final String activationCode) throws MppException
    {
        if (activity == null)
        {
            throw new MppException("Activity is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        GooglePayManager.activateCard(activity, activationCode);
    }

    /**
     * Both arguments are checked, activity first; the result goes to
     * GooglePayManager.setActivationResult unchanged.
     */
    static void reportGooglePayActivationResult(final Activity activity, final MeaPushProvisioning.GooglePay.ActivationResult result) throws MppException
    {
        if (activity == null)
        {
            throw new MppException("Activity is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        if (result == null)
        {
            throw new MppException("Activation result is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        GooglePayManager.setActivationResult(activity, result);
    }

    /**
     * Samsung Pay counterpart of reportGooglePayActivationResult, with the same check order.
     */
    static void reportSamsungPayActivationResult(final Activity activity,
                                                 final MeaPushProvisioning.SamsungPay.ActivationResult result) throws MppException
    {
        if (activity == null)
        {
            throw new MppException("Activity is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }
        if (result == null)
        {
            throw new MppException("Activation result is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        SamsungPayManager.finishActivation(activity, result);
    }

    /**
     * googlePayToken is dereferenced, so it must not be null; listener and issuerApp may be. The
     * backend activation runs first. On success the caller is told and Google Pay activation is
     * opened; on failure the caller is told and FAILURE is reported to Google Pay.
     */
    static void activateGooglePayCard(final com.google.android.gms.tapandpay.issuer.TokenInfo googlePayToken,
                                       final Activity issuerApp,
                                       final MppActivateListener listener)
    {
        // The Google Pay token's issuer token ID is the reference sent for backend activation.
        final String tokenReferenceId = googlePayToken.getIssuerTokenId();
        // The wallet's network integer is mapped through MppPaymentNetwork and sent in its
        // toString form.
        final String paymentNetwork = MppPaymentNetwork.getPaymentNetwork(googlePayToken.getNetwork()).toString();

        // "GOOGLE_PAY" names the wallet for the backend, and the third argument is passed as null.
        CardTokenizationClient.activateAsync(paymentNetwork, "GOOGLE_PAY", null, tokenReferenceId, new MppActivateListener()
        {
            @Override
            public void onFailure(final MppError error)
            {
                // The caller is told before any wallet call is posted; a null listener only skips
                // that notice.
                if (listener != null)
                {
                    listener.onFailure(error);
                }
                // With a null issuerApp only the backend outcome is reported, and Google Pay is
                // not told anything by this method.
                if (issuerApp != null)
                {
                    // The wallet call is posted to the activity's UI thread, whatever thread this
                    // callback arrives on.
                    issuerApp.runOnUiThread(() -> declineGooglePayCard(issuerApp));
                }
            }

            // Errors are only logged; the caller has already been notified and there is nothing to
            // throw to.
            private static void declineGooglePayCard(final Activity issuerApp)
            {
                try
                {
                    // Both argument checks in reportGooglePayActivationResult pass here, since
                    // issuerApp is non-null and FAILURE is a constant.
                    MppProvider.reportGooglePayActivationResult(issuerApp,
                                                               MeaPushProvisioning.GooglePay.ActivationResult.FAILURE);
                }
                catch (final MppException e)
                {
                    MppLogger.log(getLogTag(), "declineActivationGooglePayCard(...):" + e.getMppError());
                }
            }

            @Override
            public void onSuccess()
            {
                if (listener != null)
                {
                    listener.onSuccess();
                }
                if (issuerApp != null)
                {
                    // Activation is opened in Google Pay only after the backend has confirmed it,
                    // again on the UI thread.
                    issuerApp.runOnUiThread(() -> activateGooglePayCard(issuerApp));
                }
            }

            // Shares its name with the outer static method but takes one argument, so the lambda
            // above resolves to this helper and not to MppProvider.activateGooglePayCard.
            private static void activateGooglePayCard(final Activity issuerApp)
            {
                try
                {
                    // A null activation code is passed deliberately in this path.
                    MppProvider.activateGooglePay(issuerApp, null);
                }
                catch (final MppException e)
                {
                    MppLogger.log(getLogTag(), "activateGooglePayCard(...) failed:" + e.getMppError());
                }
            }
        });
    }

    /**
     * A missing or unreadable reference throws at once; everything else is reported through the
     * listener. Code 702 means no registered token carries that reference. The listener is not
     * null-checked.
     */
    void getGooglePayTokenInfo(Intent intent, GooglePayTokenInfoListener listener) throws MppException
    {
        // The intent is passed on unchecked, and getTokenReferenceFromIntent needs it non-null.
        final String tokenReferenceId = getTokenReferenceFromIntent(intent);
        if (tokenReferenceId == null)
        {
            throw new MppException("Token unique reference is missing.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // The lookup goes through this object's googlePayManager via getRegisteredGooglePayTokens,
        // so the answer arrives on that manager's callback.
        getRegisteredGooglePayTokens(new GooglePayRegisteredTokensListener()
        {
            @Override
            public void onSuccess(final List gTokens)
            {
                // The raw list is cast unchecked; an element of another type would fail with
                // ClassCastException inside the loop.
                @SuppressWarnings("unchecked")
                final List<com.google.android.gms.tapandpay.issuer.TokenInfo> googlePayTokens = gTokens;

                for (final com.google.android.gms.tapandpay.issuer.TokenInfo googlePayToken : googlePayTokens)
                {
                    // The first match wins. Comparing from tokenReferenceId, which is non-null
                    // here, tolerates tokens without a reference.
                    if (tokenReferenceId.equals(googlePayToken.getIssuerTokenId()))
                    {
                        listener.onSuccess(googlePayToken);
                        return;
                    }
                }

                // Also reached for an empty list, which gives the same not-found code as a list
                // with no match.
                listener.onFailure(new MppErrorImpl(MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND));
            }

            @Override
            public void onFailure(final MppError error)
            {
                // Errors from the wallet query are forwarded unchanged.
                listener.onFailure(error);
            }
        });
    }

    /**
     * Samsung Pay counterpart of activateGooglePayCard. samsungPayToken must not be null; on
     * success the card is opened in Samsung Pay, on failure FAILURE is reported.
     */
    static void activateSamsungPayCard(final com.samsung.android.sdk.samsungpay.v2.card.Card samsungPayToken,
                                        final Activity issuerApp,
                                        final MppActivateListener listener)
    {
        final String tokenReferenceId = samsungPayToken.getCardId();
        final String paymentNetwork = MppPaymentNetwork.getSamsungPaymentNetwork(samsungPayToken.getCardBrand()).toString();

        CardTokenizationClient.activateAsync(paymentNetwork, "SAMSUNG_PAY", null, tokenReferenceId, new MppActivateListener()
        {
            @Override
            public void onFailure(final MppError error)
            {
                if (listener != null)
                {
                    listener.onFailure(error);
                }
                if (issuerApp != null)
                {
                    issuerApp.runOnUiThread(() -> declineSamsungPayCard(issuerApp));
                }
            }

            private static void declineSamsungPayCard(final Activity issuerApp)
            {
                try
                {
                    MppProvider.reportSamsungPayActivationResult(issuerApp,
                                                                MeaPushProvisioning.SamsungPay.ActivationResult.FAILURE);
                }
                catch (final MppException e)
                {
                    MppLogger.log(getLogTag(), "declineActivationSamsungPayCard(...):" + e.getMppError());
                }
            }

            @Override
            public void onSuccess()
            {
                if (listener != null)
                {
                    listener.onSuccess();
                }
                if (issuerApp != null)
                {
                    issuerApp.runOnUiThread(() -> activateSamsungPayCard(issuerApp));
                }
            }

            private static void activateSamsungPayCard(final Activity issuerApp)
            {
                try
                {
                    MppProvider.activateSamsungPay(issuerApp, null);
                }
                catch (final MppException e)
                {
                    MppLogger.log(getLogTag(), "activateSamsungPayCard(...) failed:" + e.getMppError());
                }
            }
        });
    }

    /**
     * Same contract as getGooglePayTokenInfo, with code 802 when no registered card matches.
     */
    void getSamsungPayCard(final Intent intent, final SamsungPayCardListener listener) throws MppException
    {
        // As in the Google Pay variant, a null intent is not caught here.
        final String tokenReferenceId = getTokenReferenceFromIntent(intent);
        if (tokenReferenceId == null)
        {
            throw new MppException("Token unique reference is missing.", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        // Depends on samsungPayManager through getRegisteredSamsungPayTokens, where the Google Pay
        // counterpart depends on googlePayManager.
        getRegisteredSamsungPayTokens(new SamsungPayRegisteredTokensListener()
        {
            @Override
            public void onSuccess(final List sTokens)
            {
                @SuppressWarnings("unchecked")
                final List<com.samsung.android.sdk.samsungpay.v2.card.Card> samsungPayTokens = sTokens;

                for (final com.samsung.android.sdk.samsungpay.v2.card.Card samsungPayToken : samsungPayTokens)
                {
                    // getCardId is compared with the reference, and the first card with an equal
                    // ID is returned.
                    if (tokenReferenceId.equals(samsungPayToken.getCardId()))
                    {
                        listener.onSuccess(samsungPayToken);
                        return;
                    }
                }

                // An empty card list also ends here with the not-found code.
                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_TOKEN_NOT_FOUND));
            }

            @Override
            public void onFailure(final MppError error)
            {
                listener.onFailure(error);
            }
        });
    }

    /**
     * The intent must not be null. Returns null when EXTRA_TEXT is absent, is not Base64, or does
     * not hold either key. tokenUniqueReference wins over tokenReferenceID when both are present.
     * Example: text decoding to {"tokenReferenceID":"R1"} yields "R1".
     */
    static String getTokenReferenceFromIntent(final Intent intent)
    {
        // EXTRA_TEXT is read as a String extra; a missing extra gives null and an immediate null
        // return.
        final String intentValue = intent.getStringExtra(Intent.EXTRA_TEXT);

        if (intentValue == null)
        {
            return null;
        }

        try
        {
            // The intent text is a Base64 encoded JSON object holding the token reference
            final byte[] decodedBytes = Base64.decode(intentValue, 0);
            // Decoded bytes are read as UTF-8 regardless of the platform charset.
            final String jsonTokenRefs = new String(decodedBytes, StandardCharsets.UTF_8);
            // fromJson can return null, which is handled below, or throw JsonSyntaxException for
            // text that is not JSON; both end in a null result.
            final com.google.gson.JsonObject tokenRefs = gson.fromJson(jsonTokenRefs,
                                                                               com.google.gson.JsonObject.class);

            if (tokenRefs != null)
            {
                // check tokenRefs have expected properties
                if (tokenRefs.get("tokenUniqueReference") != null)
                {
                    // Worked case: with {"tokenUniqueReference":null,"tokenReferenceID":"R1"}, get
                    // gives a JsonNull here, not null. getAsString then throws
                    // UnsupportedOperationException, the catch runs and the result is null, so R1
                    // is never read.
                    return tokenRefs.get("tokenUniqueReference").getAsString();
                }
                else if (tokenRefs.get("tokenReferenceID") != null)
                {
                    // A number value is returned in text form: {"tokenReferenceID":42} yields
                    // "42".
                    return tokenRefs.get("tokenReferenceID").getAsString();
                }
            }
        }
        catch (final com.google.gson.JsonSyntaxException | IllegalArgumentException | ClassCastException | UnsupportedOperationException e)
        {
            // Not an Base64 encoded string or cannot parse intentValue into JsonObject
            // or cannot get expected properties
            e.getMessage();
        }

        // Reached when tokenRefs is null, when neither key is present, or after the catch ran.
        return null;
    }

    /**
     * A null listener is only logged; other input errors go to the listener with 505.
     */
    void checkGooglePayForCardToken(final MppCardDataParameters cardData,
                               final GooglePayTokenListener listener)
    {
        if (listener == null)
        {
            // Logged with its error code through logError, whereas pushCardToGooglePay uses plain
            // log for a null listener.
            MppLogger.logError(logTag, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenListener is null");
            return;
        }

        if (cardData == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppCardDataParameters is null"));
            return;
        }

        // googlePayManager is dereferenced directly, so this needs an object that has not been
        // passed to delete().
        googlePayManager.getToken(cardData, listener);
    }

    void checkGooglePayForToken(final MppPaymentNetwork paymentNetwork,
                                         final String tokenUniqueReference,
                                         final GooglePayTokenListener listener)
    {
        if (listener == null)
        {
            MppLogger.logError(logTag, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenListener is null");
            return;
        }

        // Checks run listener, network, then reference; only the first failure is reported.
        if (paymentNetwork == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppPaymentNetwork is null"));
            return;
        }

        // An empty reference is rejected too, though the message says null.
        if (TextUtils.isEmpty(tokenUniqueReference))
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "TokenId is null"));
            return;
        }

        // Both the network and the reference reach GooglePayManager.getTokenForReference
        // unchanged.
        googlePayManager.getTokenForReference(paymentNetwork, tokenUniqueReference, listener);
    }

    /**
     * userAddress is passed through unchecked and may be null; an empty display name is rejected.
     */
    void pushCardToGooglePay(final MppCardDataParameters cardData,
                             final String cardDisplayName,
                             final UserAddress userAddress,
                             final Activity activity,
                             final MppPushCardToGooglePayListener listener)
    {
        if (listener == null)
        {
            MppLogger.log(logTag, "MppPushCardToGooglePayListener is null");
            return;
        }

        // Checks run listener, card data, display name, then activity; only the first failure
        // reaches the listener.
        if (cardData == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppCardDataParameters is null"));
            return;
        }

        if (TextUtils.isEmpty(cardDisplayName))
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "CardDisplayName value is null"));
            return;
        }

        if (activity == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "Activity is null"));
            return;
        }

        // userAddress goes through exactly as passed, null included.
        googlePayManager.pushCard(cardData, cardDisplayName, userAddress, activity, listener);
    }

    /**
     * No checks at all: every argument, including a null listener, goes straight to
     * GooglePayManager.tokenize.
     */
    void tokenize(final GooglePayTokenInfo tokenInfo,
                               final String displayName,
                               final Activity activity,
                               final GooglePayTokenizeListener listener)
    {
        googlePayManager.tokenize(tokenInfo, displayName, activity, listener);
    }

    /**
     * A null listener is logged with its error code, and an empty reference is reported before
     * samsungPayManager is used.
     */
    void checkSamsungPayForToken(final String tokenUniqueReference,
                            final SamsungPayTokenListener listener) throws MppException
    {
        if (listener == null)
        {
            MppLogger.logError(logTag, MppErrorCode.INCORRECT_INPUT_DATA, "SamsungPayTokenListener is null");
            return;
        }

        if (TextUtils.isEmpty(tokenUniqueReference))
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "TokenId is null"));
            return;
        }

        samsungPayManager.getToken(tokenUniqueReference, listener);
    }

    /**
     * Same pattern for card data: a null listener is logged, null card data is reported, and
     * otherwise SamsungPayManager.getTokens answers.
     */
    void checkSamsungPayForCardToken(final MppCardDataParameters cardData,
                                final SamsungPayTokenListener listener) throws MppException
    {
        if (listener == null)
        {
            MppLogger.logError(logTag, MppErrorCode.INCORRECT_INPUT_DATA, "SamsungPayTokenListener is null");
            return;
        }

        if (cardData == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppCardDataParameters is null"));
            return;
        }

        samsungPayManager.getTokens(cardData, listener);
    }

    /**
     * Checks run listener, card data, then activity before SamsungPayManager.pushCard is called.
     */
    void pushCardToSamsungPay(final MppCardDataParameters cardData,
                              final Activity activity,
                              final MppPushCardToSamsungPayListener listener) throws MppException
    {
        if (listener == null)
        {
            MppLogger.log(logTag, "MppPushCardToSamsungPayListener is null");
            return;
        }

        if (cardData == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "MppCardDataParameters is null"));
            return;
        }

        if (activity == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "Activity is null"));
            return;
        }

        samsungPayManager.pushCard(cardData, activity, listener);
    }

    /**
     * All four arguments pass unchecked to SamsungPayManager.verifyCardIdv.
     */
    void verifyCardIdv(final String tokenId,
                               final String idvTransactionId,
                               final Bundle idvBundle,
                               final MppListener listener) throws MppException
    {
        samsungPayManager.verifyCardIdv(tokenId, idvTransactionId, idvBundle, listener);
    }

    /**
     * cardSuffix is not checked here; the matching by suffix happens in
     * GooglePayManager.getRegisteredTokensFor.
     */
    void checkGooglePayForCardSuffix(final String cardSuffix,
                                         final GooglePayRegisteredTokensListener listener)
    {
        googlePayManager.getRegisteredTokensFor(cardSuffix, listener);
    }

    /**
     * The PendingIntent for the token arrives through GooglePayPendingIntentListener.onSuccess.
     */
    void viewToken(final String tokenUniqueReference,
                                   final MppPaymentNetwork paymentNetwork,
                                   final GooglePayPendingIntentListener listener)
    {
        googlePayManager.getPendingIntent(tokenUniqueReference, paymentNetwork, listener);
    }

    /**
     * Shared with getGooglePayTokenInfo, which adds its reference match on top of this list.
     */
    void getRegisteredGooglePayTokens(final GooglePayRegisteredTokensListener listener)
    {
        googlePayManager.getRegisteredTokens(listener);
    }

    /**
     * Pure delegation; the answer comes through GooglePayIsTokenizedListener.
     */
    void isTokenized(final String tokenUniqueReference,
                              final String cardSuffix,
                              final MppPaymentNetwork paymentNetwork,
                              final GooglePayIsTokenizedListener listener)
    {
        googlePayManager.isTokenized(tokenUniqueReference, cardSuffix, paymentNetwork, listener);
    }

    /**
     * A null activity returns without notifying the listener, unlike a null token, which is
     * reported as 505.
     */
    void requestTokenDeleteDialog(final Activity activity,
                              final GooglePayTokenInfo tokenInfo,
                              final GooglePayTokenDeleteListener listener)
    {
        if (listener == null)
        {
            MppLogger.logError(logTag, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenDeleteListener is null");
            return;
        }

        if (activity == null)
        {
            return;
        }

        if (tokenInfo == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "GooglePayToken is null"));
            return;
        }

        // A null listener is caught before a null activity, so a call with both null logs and
        // returns.
        googlePayManager.deleteToken(activity, tokenInfo, listener);
    }

    /**
     * Same rules as requestTokenDeleteDialog: null listener logged, null activity silent, null token
     * reported.
     */
    void requestTokenSelectDialog(final Activity activity,
                              final GooglePayTokenInfo tokenInfo,
                              final GooglePayTokenSelectListener listener)
    {
        if (listener == null)
        {
            MppLogger.logError(logTag, MppErrorCode.INCORRECT_INPUT_DATA, "GooglePayTokenSelectListener is null");
            return;
        }

        if (activity == null)
        {
            return;
        }

        if (tokenInfo == null)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.INCORRECT_INPUT_DATA,
                                                "GooglePayToken is null"));
            return;
        }

        // Reached only with listener, activity and token all non-null.
        googlePayManager.selectToken(activity, tokenInfo, listener);
    }

    /**
     * A null activity throws; requestCode, resultCode and data go to handleActivityResult
     * unchanged, and its boolean is returned as is.
     */
    boolean handleOnActivityResult(final int requestCode,
                                  final int resultCode,
                                  final Intent data,
                                  final Activity activity) throws MppException
    {
        if (activity == null)
        {
            throw new MppException("Activity is null", MppErrorCode.INCORRECT_INPUT_DATA);
        }

        return googlePayManager.handleActivityResult(requestCode, resultCode, data, activity);
    }

    /**
     * Lets callers ask, before calling handleOnActivityResult, whether a request code belongs to
     * GooglePayManager.
     */
    boolean isPushCardRequestCode(final int requestCode)
    {
        return googlePayManager.canHandleRequestCode(requestCode);
    }

    /**
     * Null listeners are ignored here and in removeDataChangedListener rather than
     * registered.
     */
    void registerDataChangedListener(final GooglePayDataChangedListener listener)
    {
        if (listener == null)
        {
            return;
        }

        // Duplicate registration handling is left to GooglePayManager.addDataChangedListener.
        googlePayManager.addDataChangedListener(listener);
    }

    void removeDataChangedListener(final GooglePayDataChangedListener listener)
    {
        if (listener == null)
        {
            return;
        }

        googlePayManager.removeDataChangedListener(listener);
    }

    /**
     * serviceId is forwarded unchecked to SamsungPayManager.
     */
    void setServiceId(final String serviceId)
    {
        samsungPayManager.setServiceId(serviceId);
    }

    /**
     * Exposes SamsungPayManager.activate one-to-one; any MppException comes from there.
     */
    void activatePay() throws MppException
    {
        samsungPayManager.activate();
    }

    /**
     * Exposes SamsungPayManager.openUpdatePage one-to-one.
     */
    void update() throws MppException
    {
        samsungPayManager.openUpdatePage();
    }

    /**
     * A missing Samsung Pay SDK leaves samsungPayManager null instead of failing construction, so
     * Google Pay and card features keep working.
     */
    private MppProvider(final Context applicationContext)
    {
        // Google Pay and the issuer reader are assigned before the try, so a failure inside it
        // cannot undo those two assignments.
        googlePayManager = new GooglePayManager(applicationContext);
        issuerPayTokenReader = new IssuerPayTokenReader(applicationContext);
        try
        {
            // Only NoClassDefFoundError is caught; any other error from SamsungPayManager's
            // constructor propagates out of create.
            samsungPayManager = new SamsungPayManager(applicationContext);
        }
        catch (NoClassDefFoundError ignore)
        {
            // SDK class is missing in application package.
        }
    }

    /**
     * 16 random bytes give 32 uppercase hex characters. Once stored, the ID is reused until the
     * preference is removed.
     */
    private static String createPaymentAppInstanceId(final PreferencesStore preferences)
    {
        final byte[] appInstanceId = generateRandomBytes(16); //   128-bit
        // For example, two of the sixteen bytes, 0x0A and 0xFF, would appear as "0AFF" in the ID.
        final String paymentAppInstanceId = ArrayUtils.toHexString(appInstanceId);

        // Stored before returning, so the next getPaymentAppInstanceId call takes the contains
        // branch and returns this same value.
        preferences.putString("PAYMENT_APP_INSTANCE_ID", paymentAppInstanceId);

        return paymentAppInstanceId;
    }

    /**
     * Asks for SHA1PRNG by name. A one-byte draw is made and discarded before the result is
     * filled. If the provider has no such algorithm, the bytes come from java.util.Random.
     */
    private static byte[] generateRandomBytes(final int length)
    {
        // Filled in place by whichever generator is used, then returned; 16 is the only length
        // requested here.
        final byte[] randomBytes = new byte[length];
        try
        {
            final SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            secureRandom.nextBytes(new byte[1]);
            secureRandom.nextBytes(randomBytes);
        }
        catch (final NoSuchAlgorithmException e)
        {
            new Random().nextBytes(randomBytes);
        }
        return randomBytes;
    }

}
