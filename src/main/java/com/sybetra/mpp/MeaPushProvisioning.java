/*
 * Routes an app's card-provisioning calls into the SDK through one static class. initialize builds
 * a single MppProvider from the application context, holding a one-permit semaphore while it does
 * so, and then loads the client configuration. The nested IssuerPay, SamsungPay and GooglePay
 * classes group calls by push target. Each call either forwards to that shared provider through
 * getProvider or calls a static MppProvider or CardTokenizationClient helper directly. The
 * top-level methods forward token requestor, receipt, asset and deprecated tokenization lookups
 * straight to those helpers, and the provider field is the only state they share.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.gms.tapandpay.issuer.UserAddress;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Static entry point of the SDK. initialize stores one MppProvider as the provider. Every call that
 * goes through getProvider fails with MppException code 101 until then, and again after delete.
 * Calls that go straight to MppProvider or CardTokenizationClient static methods skip that check.
 */
public class MeaPushProvisioning {

    /**
     * Runs under the semaphore so two threads cannot both build a provider; once a provider
     * exists, later calls keep it and ignore the new configuration string.
     */
    public static void initialize(Context context, String configuration) throws MppException {
        boolean locked = false;
        try {
            // Paired with releaseLock in finally, so early returns and thrown exceptions both give
            // the permit back, when this call took it.
            locked = acquireLock();

            // A repeat call returns here, so the configuration from the first successful call
            // stays in effect; delete must run first to build a fresh provider.
            if (provider != null) {
                return;
            }

            // When the checker reports an error code this returns without throwing and without
            // setting a provider, so the failure shows only as isInitialized staying false and as
            // later getProvider calls failing.
            if (MppErrorCode.isErrorCode(InitializationChecker.check(context, null))) {
                return;
            }

            // getApplicationContext gives the process-wide context, so the stored reference is not
            // bound to the lifetime of the Activity or Service that called initialize.
            applicationContext = context.getApplicationContext();

            // The provider is stored before the configuration loads, so if loadClientConfig
            // throws, the exception leaves initialize with isInitialized already returning true.
            setProvider(MppProvider.create(applicationContext));

            // A null configuration, as passed by the one-argument overload, goes to the loader as
            // is.
            ConfigLoader.loadClientConfig(configuration);

            ConfigLoader.getClientConfig();
        } finally {
            // locked is false when the wait timed out or was interrupted; releasing then could
            // free a permit held by another thread.
            if (locked) {
                releaseLock();
            }
        }
    }

    /**
     * Same as the two-argument form with a null configuration string.
     */
    public static void initialize(Context context) throws MppException {
        initialize(context, null);
    }

    /**
     * Fails through getProvider when nothing is initialized; the provider's own delete runs before
     * the field is cleared, so if it throws the provider stays registered and isInitialized stays
     * true.
     */
    public static void delete() {
        getProvider().delete();

        provider = null;
    }

    /**
     * Checks only the field, so a provider stored before a failed configuration load also counts
     * as initialized.
     */
    public static boolean isInitialized() {
        return provider != null;
    }

    /**
     * Package-private hook used by initialize; passing null clears the field without calling the
     * provider's delete.
     */
    static void setProvider(MppProvider provider) {
        MeaPushProvisioning.provider = provider;
    }

    static MppProvider getProvider() {
        try {
            // Reads the field once into a local so the null check and the return see the same
            // value even if delete clears the field in between.
            MppProvider provider = MeaPushProvisioning.provider;

            if (provider == null) {
                throw new MppException("MeaPushProvisioning is not initialized", MppErrorCode.NOT_INITIALIZED);
            }

            return provider;
        } catch (Throwable throwable) {
            // The MppException from above leaves unwrapped, so callers with no throws clause, such
            // as delete, setServiceId or the GooglePay methods, still propagate it as the checked
            // type.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
        // the original throwable is thrown as is while the compiler sees no checked exception; the
        // return type only lets callers write throw before the call.
        throw (T) thrown;
    }

    /**
     * Waits at most 15 seconds for the single permit, so a stuck holder cannot block initialize
     * forever. True when the permit was taken.
     */
    private static boolean acquireLock() {
        lock.availablePermits();

        try {
            // tryAcquire returns false when no permit frees up within the 15 seconds.
            return lock.tryAcquire(15, TimeUnit.SECONDS);
        } catch (InterruptedException exception) {
            // Logged under the class tag before the interrupt flag is set again.
            MppLogger.error(tag, exception);

            // Restore interrupted state
            Thread.currentThread().interrupt();
            // False tells initialize not to release a permit it never took.
            return false;
        }
    }

    private static void releaseLock() {
        // Semaphore.release adds a permit even when none is out, so without this check a stray
        // release would raise the count from 1 to 2 and let two initialize calls run together.
        int permitsAvailable = lock.availablePermits();

        // Zero means the single permit is held, so giving it back returns the count to exactly 1.
        if (permitsAvailable == 0) {
            lock.release();
        }
    }

    /**
     * Package-private access to the same tag acquireLock logs under.
     */
    static String getTag() {
        return tag;
    }

    /**
     * No instances; every entry point is static.
     */
    private MeaPushProvisioning() {}

    private static final String tag = "MeaPushProvisioning";
    /**
     * Shared by getProvider, isInitialized, setProvider and delete; null means not initialized.
     */
    private static MppProvider provider;
    /**
     * Set only by initialize and not read within this class.
     */
    private static Context applicationContext;
    /**
     * One permit, so at most one thread at a time runs the guarded part of initialize.
     */
    private static Semaphore lock = new Semaphore(1);

    /**
     * Build facts and configuration hooks that work without initialize, since none of them goes
     * through getProvider.
     */
    public static class Configuration {
        public static String versionName() {
            return "mpp-prod-1.11.0-168";
        }

        public static int versionCode() {
            // The same build number that ends the versionName string.
            return 168;
        }

        public static String buildType() {
            return "release";
        }

        public static String hash() {
            // Read from ConfigLoader, the loader that initialize and loadConfig fill.
            return ConfigLoader.getConfigHash();
        }

        public static void loadConfig(String configuration) throws MppException {
            // Uses the same loader as initialize but leaves the provider field untouched.
            ConfigLoader.loadClientConfig(configuration);
        }

        /**
         * A null map changes nothing; a map lacking one of the keys sets that field to null, since
         * Map.get returns null for a missing key.
         */
        public static void setSdkProperties(Map<String, String> sdkData) {
            if (sdkData != null) {
                // Stored in static fields of RequestHeaderProvider, so the values apply to the
                // whole process rather than to one provider.
                RequestHeaderProvider.sdkVersion = sdkData.get("sdkVersion");
                RequestHeaderProvider.sdkPlatform = sdkData.get("sdkPlatform");
            }
        }
    }

    /**
     * Every method here goes through getProvider, so each needs initialize and can fail with the
     * not-initialized MppException even without a throws clause.
     */
    public static class IssuerPay {
        /**
         * Card id and secret go unchanged to the provider along with the target package name.
         */
        public static void pushCard(Activity activity, String packageName, String cardId, String cardSecret) {
            getTag();

            getProvider().pushCardToIssuerApp(activity, packageName, cardId, cardSecret);
        }

        /**
         * Pushes the encrypted card fields instead of the card id and secret of the four-argument
         * overload.
         */
        public static void pushCard(Activity activity, String packageName, String encryptedData, String publicKeyFingerprint, String encryptedKey, String initialVector) {
            getTag();

            getProvider().pushCardToIssuerApp(activity, packageName, encryptedData, publicKeyFingerprint, encryptedKey, initialVector);
        }

        public static boolean isPushAvailable() {
            getTag();

            return getProvider().isPushAvailable();
        }

        public static List<IssuerPayTokenInfo> getRegisteredTokens(String packageName) throws MppException {
            getTag();

            return getProvider().getIssuerPayTokens(packageName);
        }

        public static List<ResolveInfo> getPushApps() {
            getTag();

            return getProvider().getPushApps();
        }

        /**
         * Fetches the whole list from the provider again and counts it, costing as much as a
         * getPushApps call.
         */
        public static int getPushAppsCount() {
            getTag();

            return getProvider().getPushApps().size();
        }
    }

    /**
     * Methods that call getProvider need initialize first. isWalletAvailable,
     * isDefaultPaymentApplication, the activate and getActivationCode variants, declineActivation
     * and the other direct MppProvider or CardTokenizationClient calls do not pass through that
     * check.
     */
    public static class SamsungPay {
        /**
         * label holds each result's string form; declineActivation hands the constant itself to
         * MppProvider.
         */
        public enum ActivationResult {
            DECLINED("declined"),
            FAILURE("failure"),
            APP_NOT_READY("appNotReady"),
            CANCELED("canceled");

            ActivationResult(String label) {
                this.label = label;
            }

            final String label;
        }

        public static void pushCard(MppCardDataParameters cardDataParameters, Activity activity, MppPushCardToSamsungPayListener listener) throws MppException {
            getProvider().pushCardToSamsungPay(cardDataParameters, activity, listener);
        }

        public static boolean isWalletAvailable(Context context) throws MppException {
            return MppProvider.isSamsungPayAvailable(context);
        }

        public static void update() throws MppException {
            getProvider().update();
        }

        /**
         * paymentNetwork must not be null, since its toString supplies the network name; the
         * wallet is fixed to SAMSUNG_PAY and the third argument is always null.
         */
        public static void activate(String tokenUniqueReference, MppPaymentNetwork paymentNetwork) throws MppException {
            CardTokenizationClient.activate(paymentNetwork.toString(), "SAMSUNG_PAY", null, tokenUniqueReference);
        }

        /**
         * Same arguments as the blocking form, with the outcome reported to activateListener.
         */
        public static void activate(String tokenUniqueReference, MppPaymentNetwork paymentNetwork, MppActivateListener activateListener) {
            CardTokenizationClient.activateAsync(paymentNetwork.toString(), "SAMSUNG_PAY", null, tokenUniqueReference, activateListener);
        }

        /**
         * Takes the card object from the Samsung Pay SDK and skips the provider check.
         */
        public static void activate(com.samsung.android.sdk.samsungpay.v2.card.Card samsungPayCard, Activity activity, MppActivateListener listener) {
            MppProvider.activateSamsungPayCard(samsungPayCard, activity, listener);
        }

        public static void checkWalletForCardToken(MppCardDataParameters tokenRequestParameters, SamsungPayTokenListener listener) throws MppException {
            getProvider().checkSamsungPayForCardToken(tokenRequestParameters, listener);
        }

        public static void checkWalletForToken(String tokenRefId, SamsungPayTokenListener listener) throws MppException {
            getProvider().checkSamsungPayForToken(tokenRefId, listener);
        }

        public static void checkWalletForCardSuffix(String cardSuffix, SamsungPayTokenInfoListListener listener) throws MppException {
            getProvider().checkSamsungPayForCardSuffix(cardSuffix, listener);
        }

        public static void getCard(Intent intent, SamsungPayCardListener listener) throws MppException {
            getProvider().getSamsungPayCard(intent, listener);
        }

        public static void getRegisteredTokens(SamsungPayRegisteredTokensListener listener) throws MppException {
            getProvider().getRegisteredSamsungPayTokens(listener);
        }

        public static boolean isDefaultPaymentApplication(Context context) throws MppException {
            return MppProvider.isSamsungPayDefault(context);
        }

        public static void sendUserToSamsungPay(Activity activity) {
            MppProvider.sendUserToSamsungPay(activity);
        }

        public static void getStatus(SamsungPayStatusListener listener) throws MppException {
            getProvider().getSamsungPayStatus(listener);
        }

        public static void getWalletInfo(SamsungPayWalletInfoListener listener) throws MppException {
            getProvider().getSamsungPayWalletInfo(listener);
        }

        public static void setAsDefaultPaymentApplication(Activity activity, int callbackIdentifier) {
            MppProvider.setSamsungPayAsDefault(activity, callbackIdentifier);
        }

        public static void verifyCardIdv(String cardId, String idvTransactionId, Bundle idvBundle, MppListener listener) throws MppException {
            getProvider().verifyCardIdv(cardId, idvTransactionId, idvBundle, listener);
        }

        public static void declineActivation(Activity activity, ActivationResult activationResult) throws MppException {
            MppProvider.reportSamsungPayActivationResult(activity, activationResult);
        }

        /**
         * Declares no throws clause, yet still fails through getProvider when not initialized.
         */
        public static void setServiceId(String serviceId) {
            getProvider().setServiceId(serviceId);
        }

        public static void activate(Activity activity, String activationCode) throws MppException {
            MppProvider.activateSamsungPay(activity, activationCode);
        }

        public static void activate(Activity activity) throws MppException {
            // Same as the two-argument form with a null activation code.
            MppProvider.activateSamsungPay(activity, null);
        }

        public static void getActivationCode(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppActivationCodeListener listener) {
            MppProvider.getActivationCodeAsync(PaymentNetwork.SAMSUNG_PAY, cardDataParameters, walletId, deviceId, context, listener);
        }

        public static String getActivationCode(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
            return MppProvider.getActivationCode(PaymentNetwork.SAMSUNG_PAY, cardDataParameters, walletId, deviceId, context);
        }

        /**
         * Alias that goes through activatePay, so unlike the other activate overloads it needs
         * initialize.
         */
        @Deprecated
        public static void activate() throws MppException {
            activatePay();
        }

        public static void activatePay() throws MppException {
            getProvider().activatePay();
        }

        public static MppGetOemTokenizationDataResponseData getTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
            // Forwards to the deprecated top-level method, so both routes reach MppProvider with
            // SAMSUNG_PAY.
            return MeaPushProvisioning.getSamsungPayTokenizationData(cardDataParameters, walletId, deviceId, context);
        }

        public static void getTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetOemTokenizationDataListener listener) {
            MeaPushProvisioning.getSamsungPayTokenizationData(cardDataParameters, walletId, deviceId, context, listener);
        }

        public static MppGetTokensResponseData getTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
            // Forwards to the deprecated getSamsungPayTokens, binding the network to SAMSUNG_PAY.
            return MeaPushProvisioning.getSamsungPayTokens(cardDataParameters, walletId, deviceId, context);
        }

        public static void getTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetTokensListener listener) {
            MeaPushProvisioning.getSamsungPayTokens(cardDataParameters, walletId, deviceId, context, listener);
        }
    }

    /**
     * Same split as SamsungPay. Provider-backed methods need initialize and may raise MppException
     * code 101 despite having no throws clause. Direct MppProvider and CardTokenizationClient calls
     * do not.
     */
    public static class GooglePay {
        /**
         * Has no APP_NOT_READY, unlike SamsungPay.ActivationResult.
         */
        public enum ActivationResult {
            DECLINED("declined"),
            FAILURE("failure"),
            CANCELED("canceled");

            ActivationResult(String label) {
                this.label = label;
            }

            final String label;
        }

        /**
         * UserAddress comes from the Google tap-and-pay issuer API; as with every provider-backed
         * call, uninitialized use fails in getProvider.
         */
        public static void pushCard(MppCardDataParameters cardDataParameters, String displayName, UserAddress billingAddress, Activity activity, MppPushCardToGooglePayListener listener) {
            getProvider().pushCardToGooglePay(cardDataParameters, displayName, billingAddress, activity, listener);
        }

        public static boolean isWalletAvailable(Context context) throws MppException {
            return MppProvider.isGooglePayAvailable(context);
        }

        public static void activate(String tokenUniqueReference, MppPaymentNetwork paymentNetwork) throws MppException {
            // Same call as the SamsungPay variant with the wallet fixed to GOOGLE_PAY;
            // paymentNetwork must not be null.
            CardTokenizationClient.activate(paymentNetwork.toString(), "GOOGLE_PAY", null, tokenUniqueReference);
        }

        public static void activate(String tokenUniqueReference, MppPaymentNetwork paymentNetwork, MppActivateListener activateListener) {
            CardTokenizationClient.activateAsync(paymentNetwork.toString(), "GOOGLE_PAY", null, tokenUniqueReference, activateListener);
        }

        public static void activate(com.google.android.gms.tapandpay.issuer.TokenInfo gPayPushCardData, Activity activity, MppActivateListener listener) {
            MppProvider.activateGooglePayCard(gPayPushCardData, activity, listener);
        }

        public static void checkWalletForCardToken(MppCardDataParameters tokenRequestParameters, GooglePayTokenListener listener) {
            getProvider().checkGooglePayForCardToken(tokenRequestParameters, listener);
        }

        public static void checkWalletForToken(MppPaymentNetwork paymentNetwork, String tokenRefId, GooglePayTokenListener listener) {
            getProvider().checkGooglePayForToken(paymentNetwork, tokenRefId, listener);
        }

        public static void checkWalletForCardSuffix(String cardSuffix, GooglePayRegisteredTokensListener listener) {
            getProvider().checkGooglePayForCardSuffix(cardSuffix, listener);
        }

        public static void getRegisteredTokens(GooglePayRegisteredTokensListener listener) {
            getProvider().getRegisteredGooglePayTokens(listener);
        }

        public static boolean isDefaultPaymentApplication(Context context) throws MppException {
            return MppProvider.isGooglePayDefault(context);
        }

        public static void sendUserToGooglePay(Activity activity) {
            MppProvider.sendUserToGooglePay(activity);
        }

        public static void getTokenInfo(Intent intentData, GooglePayTokenInfoListener listener) throws MppException {
            getProvider().getGooglePayTokenInfo(intentData, listener);
        }

        /**
         * Returns the provider's answer for this activity result.
         */
        public static boolean handleOnActivityResult(int requestCode, int resultCode, Intent data, Activity callingActivity) throws MppException {
            return getProvider().handleOnActivityResult(requestCode, resultCode, data, callingActivity);
        }

        @Deprecated
        public static void handlePushCardOnActivityResult(int requestCode, int resultCode, Intent data, Activity callingActivity) throws MppException {
            // The same provider call as handleOnActivityResult, with its boolean dropped.
            getProvider().handleOnActivityResult(requestCode, resultCode, data, callingActivity);
        }

        public static void setAsDefaultPaymentApplication(Activity activity, int callbackIdentifier) {
            MppProvider.setGooglePayAsDefault(activity, callbackIdentifier);
        }

        public static void tokenize(GooglePayTokenInfo info, String displayName, Activity activity, GooglePayTokenizeListener tokenizeListener) {
            getProvider().tokenize(info, displayName, activity, tokenizeListener);
        }

        public static void requestTokenDeleteDialog(Activity activity, GooglePayTokenInfo tokenInfo, GooglePayTokenDeleteListener listener) {
            getProvider().requestTokenDeleteDialog(activity, tokenInfo, listener);
        }

        public static void requestTokenSelectDialog(Activity activity, GooglePayTokenInfo tokenInfo, GooglePayTokenSelectListener listener) {
            getProvider().requestTokenSelectDialog(activity, tokenInfo, listener);
        }

        public static void viewToken(String tokenRefId, MppPaymentNetwork paymentNetwork, GooglePayPendingIntentListener listener) {
            getProvider().viewToken(tokenRefId, paymentNetwork, listener);
        }

        public static void declineActivation(Activity activity, ActivationResult activationResult) throws MppException {
            MppProvider.reportGooglePayActivationResult(activity, activationResult);
        }

        public static void isTokenized(String tokenUniqueReference, String cardSuffix, MppPaymentNetwork paymentNetwork, GooglePayIsTokenizedListener listener) {
            getProvider().isTokenized(tokenUniqueReference, cardSuffix, paymentNetwork, listener);
        }

        public static void registerDataChangedListener(GooglePayDataChangedListener listener) {
            getProvider().registerDataChangedListener(listener);
        }

        public static void removeDataChangedListener(GooglePayDataChangedListener listener) {
            getProvider().removeDataChangedListener(listener);
        }

        @Deprecated
        public static boolean isPushCardRequestCode(int requestCode) {
            // Answers through the provider, so it needs initialize as well.
            return getProvider().isPushCardRequestCode(requestCode);
        }

        public static void activate(Activity activity, String activationCode) throws MppException {
            MppProvider.activateGooglePay(activity, activationCode);
        }

        public static void activate(Activity activity) throws MppException {
            // Same as the two-argument form with a null activation code.
            MppProvider.activateGooglePay(activity, null);
        }

        /**
         * Variant without wallet and device ids: both are passed on as null.
         */
        public static void getActivationCode(MppCardDataParameters cardDataParameters, Context context, MppActivationCodeListener listener) {
            MppProvider.getActivationCodeAsync(PaymentNetwork.GOOGLE_PAY, cardDataParameters, null, null, context, listener);
        }

        public static void getActivationCode(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppActivationCodeListener listener) {
            MppProvider.getActivationCodeAsync(PaymentNetwork.GOOGLE_PAY, cardDataParameters, walletId, deviceId, context, listener);
        }

        public static String getActivationCode(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
            return MppProvider.getActivationCode(PaymentNetwork.GOOGLE_PAY, cardDataParameters, walletId, deviceId, context);
        }

        public static MppGetOemTokenizationDataResponseData getTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
            // Forwards to the deprecated getGooglePayTokenizationData, which binds the network to
            // GOOGLE_PAY.
            return MeaPushProvisioning.getGooglePayTokenizationData(cardDataParameters, walletId, deviceId, context);
        }

        public static void getTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetOemTokenizationDataListener listener) {
            MeaPushProvisioning.getGooglePayTokenizationData(cardDataParameters, walletId, deviceId, context, listener);
        }

        public static MppGetTokensResponseData getTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
            return MeaPushProvisioning.getGooglePayTokens(cardDataParameters, walletId, deviceId, context);
        }

        public static void getTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetTokensListener listener) {
            MeaPushProvisioning.getGooglePayTokens(cardDataParameters, walletId, deviceId, context, listener);
        }

    }

    /**
     * cards may be null and is handed on unchanged; no provider is needed, since
     * CardTokenizationClient is called directly.
     */
    public static List<MppTokenRequestor> getTokenRequestorsWithSecret(List<Card> cards) throws MppException {
        if (cards != null) {
            Arrays.toString(cards.toArray());
        }

        return CardTokenizationClient.fetchCardRequestors(cards);
    }

    /**
     * Async form of the same lookup, reporting through listener instead of a return value or a
     * thrown MppException.
     */
    public static void getTokenRequestorsWithSecret(List<Card> cards, MppGetTokenRequestorsListener listener) {
        if (cards != null) {
            Arrays.toString(cards.toArray());
        }

        CardTokenizationClient.fetchCardRequestorsAsync(cards, listener);
    }

    /**
     * Identifies the card by its encrypted fields instead of Card objects.
     */
    public static List<MppTokenRequestor> getTokenRequestorsWithEncryptedPan(String encryptedCardData, String publicKeyFingerprint, String encryptedKey, String initialVector) throws MppException {
        return CardTokenizationClient.fetchEncryptedRequestors(encryptedCardData, publicKeyFingerprint, encryptedKey, initialVector);
    }

    public static void getTokenRequestorsWithEncryptedPan(String encryptedCardData, String publicKeyFingerprint, String encryptedKey, String initialVector, MppGetTokenRequestorsListener listener) {
        CardTokenizationClient.fetchEncryptedRequestorsAsync(encryptedCardData, publicKeyFingerprint, encryptedKey, initialVector, listener);
    }

    /**
     * accountRanges may be null and is passed on unchanged.
     */
    public static List<MppTokenRequestor> getTokenRequestors(List<String> accountRanges) throws MppException {
        if (accountRanges != null) {
            Arrays.toString(accountRanges.toArray());
        }

        return CardTokenizationClient.fetchTokenRequestors(accountRanges);
    }

    public static void getTokenRequestors(List<String> accountRanges, MppGetTokenRequestorsListener listener) {
        if (accountRanges != null) {
            Arrays.toString(accountRanges.toArray());
        }

        CardTokenizationClient.fetchTokenRequestorsAsync(accountRanges, listener);
    }

    /**
     * Accepts parameters of either CardDataType; the client receives the object whole.
     */
    public static List<MppTokenRequestor> getTokenRequestors(MppCardDataParameters tokenRequestParameters) throws MppException {
        return CardTokenizationClient.fetchRequestorsForCard(tokenRequestParameters);
    }

    public static void getTokenRequestors(MppCardDataParameters tokenRequestParameters, MppGetTokenRequestorsListener listener) {
        CardTokenizationClient.fetchRequestorsForCardAsync(tokenRequestParameters, listener);
    }

    @Deprecated
    public static MppGetOemTokenizationDataResponseData getGooglePayTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
        // Binds the network to GOOGLE_PAY; the GooglePay nested methods call this and its
        // siblings.
        return MppProvider.getTokenizationData(PaymentNetwork.GOOGLE_PAY, cardDataParameters, walletId, deviceId, context);
    }

    @Deprecated
    public static MppGetTokensResponseData getGooglePayTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
        return MppProvider.getTokens(PaymentNetwork.GOOGLE_PAY, cardDataParameters, walletId, deviceId, context);
    }

    @Deprecated
    public static void getGooglePayTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetOemTokenizationDataListener listener) {
        MppProvider.getTokenizationDataAsync(PaymentNetwork.GOOGLE_PAY, cardDataParameters, walletId, deviceId, context, listener);
    }

    @Deprecated
    public static void getGooglePayTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetTokensListener listener) {
        MppProvider.getTokensAsync(PaymentNetwork.GOOGLE_PAY, cardDataParameters, walletId, deviceId, context, listener);
    }

    @Deprecated
    public static MppGetOemTokenizationDataResponseData getSamsungPayTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
        // Binds the network to SAMSUNG_PAY; the SamsungPay nested methods call this and its
        // siblings.
        return MppProvider.getTokenizationData(PaymentNetwork.SAMSUNG_PAY, cardDataParameters, walletId, deviceId, context);
    }

    @Deprecated
    public static MppGetTokensResponseData getSamsungPayTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context) throws MppException {
        return MppProvider.getTokens(PaymentNetwork.SAMSUNG_PAY, cardDataParameters, walletId, deviceId, context);
    }

    @Deprecated
    public static void getSamsungPayTokenizationData(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetOemTokenizationDataListener listener) {
        MppProvider.getTokenizationDataAsync(PaymentNetwork.SAMSUNG_PAY, cardDataParameters, walletId, deviceId, context, listener);
    }

    @Deprecated
    public static void getSamsungPayTokens(MppCardDataParameters cardDataParameters, String walletId, String deviceId, Context context, MppGetTokensListener listener) {
        MppProvider.getTokensAsync(PaymentNetwork.SAMSUNG_PAY, cardDataParameters, walletId, deviceId, context, listener);
    }

    public static MppGetTokenizationReceiptResponseData getTokenizationReceipt(String tokenRequestorId, MppCardDataParameters tokenizationReceiptParameters, Context context) throws MppException {
        // Passes a null MppIntent, so the two forms differ only in that argument.
        return getTokenizationReceipt(tokenRequestorId, tokenizationReceiptParameters, null, context);
    }

    public static MppGetTokenizationReceiptResponseData getTokenizationReceipt(String tokenRequestorId, MppCardDataParameters tokenizationReceiptParameters, MppIntent intent, Context context) throws MppException {
        return CardTokenizationClient.getTokenizationReceipt(tokenRequestorId, tokenizationReceiptParameters, intent, context);
    }

    public static void getTokenizationReceipt(String tokenRequestorId, MppCardDataParameters tokenizationReceiptParameters, Context context, MppGetTokenizationReceiptListener listener) {
        // Async form that also passes a null MppIntent.
        getTokenizationReceipt(tokenRequestorId, tokenizationReceiptParameters, null, context, listener);
    }

    public static void getTokenizationReceipt(String tokenRequestorId, MppCardDataParameters tokenizationReceiptParameters, MppIntent intent, Context context, MppGetTokenizationReceiptListener listener) {
        CardTokenizationClient.requestTokenizationReceiptAsync(tokenRequestorId, tokenizationReceiptParameters, intent, context, listener);
    }

    public static String getTokenUniqueReference(Intent intentData) {
        // Reads the token reference straight from the intent with no provider check.
        return MppProvider.getTokenReferenceFromIntent(intentData);
    }

    public static MppMediaContent[] getAsset(String assetId) throws MppException {
        // The blocking form returns the contents and throws MppException; the listener form below
        // reports through the listener.
        return CardTokenizationClient.getAssetContents(assetId);
    }

    public static void getAsset(String assetId, MppGetAssetListener listener) {
        CardTokenizationClient.getAssetAsync(assetId, listener);
    }

    /**
     * completeIssuerAppActivation and completeWebsiteActivation are boxed, so null is a possible
     * value besides true and false.
     */
    public static void sendUserToTokenRequestor(Activity activity, String appUri, String webUri, String pushAccountReceipts, String callbackUrl, Boolean completeIssuerAppActivation, Boolean completeWebsiteActivation) throws MppException {
        // All seven arguments go unchanged to MppProvider, with no provider check.
        MppProvider.sendUserToTokenRequestor(activity, appUri, webUri, pushAccountReceipts, callbackUrl, completeIssuerAppActivation, completeWebsiteActivation);
    }
}
