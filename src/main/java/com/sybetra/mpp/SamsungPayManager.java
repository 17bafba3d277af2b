/*
 * Wraps the Samsung Pay partner SDK. Each call builds a fresh SamsungPay or CardManager from a
 * PartnerInfo and turns the SDK's callbacks into this library's status, wallet, token and error
 * types for the caller's listener. The service ID comes from setServiceId if set, else from the
 * client config, and it must be set before a call for that call to use it. Pushing a card chains
 * three steps: wallet info, backend OEM tokenization data and CardManager.addCard. Token lookups
 * fetch the full card list and filter it locally. Static helpers handle the NFC default payment
 * service, launching the app and finishing step-up activities.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.CardEmulation;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo;
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener;
import com.samsung.android.sdk.samsungpay.v2.card.IdvVerifyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("rawtypes")
class SamsungPayManager
{
    private final static String tag = "y1";
    /**
     * Keys requested from the SDK's getWalletInfo. getWalletInfo reads all three back from the
     * returned bundle, and the push chain uses deviceId and walletUserId.
     */
    private final static ArrayList walletInfoKeys = new ArrayList() {{
        add("walletDMId");
        add("deviceId");
        add("walletUserId");
    }};
    private final Context context;
    /**
     * Built once per manager and reused by every PartnerInfo; it sets the partner service type to
     * app-to-app.
     */
    private final Bundle partnerBundle;
    /**
     * Null until setServiceId is called, and null makes buildPartnerInfo fall back to the
     * configured SID. An empty string skips that fallback and then fails as empty.
     */
    private String serviceId;


    SamsungPayManager(Context context)
    {
        this.context = context;
        partnerBundle = new Bundle();
        partnerBundle.putString("PartnerServiceType", SpaySdk.ServiceType.APP2APP.toString());
    }

    /**
     * Throws MppException before any SDK call when no service ID is available, as does every
     * instance method that uses buildPartnerInfo.
     */
    void openUpdatePage() throws MppException
    {
        SamsungPay samsungPay = new SamsungPay(context, buildPartnerInfo());
        samsungPay.goToUpdatePage();
    }

    void activate() throws MppException
    {
        new SamsungPay(context, buildPartnerInfo()).activateSamsungPay();
    }

    void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }

    /**
     * True only when the Samsung Pay HCE service component is the device's default NFC payment
     * service.
     */
    static boolean isHceServiceEnabled(Context context)
    {
        final ComponentName service = new ComponentName("com.samsung.android.spay",
                "com.samsung.android.spayfw.core.hce.SPayHCEService");
        return NfcDeviceChecks.isDefaultPaymentService(context, service);
    }

    /**
     * The status arrives through onSuccess even when Samsung Pay is unusable. onFailure is used
     * only when the SDK call itself fails, and it carries the SDK error code.
     */
    void getSamsungPayStatus(final SamsungPayStatusListener listener) throws MppException
    {
        SamsungPay samsungPay = new SamsungPay(context, buildPartnerInfo());
        samsungPay.getSamsungPayStatus(new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle)
            {
                SamsungPayManager.getTag();
                switch (status)
                {
                    case SpaySdk.SPAY_READY:
                        listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_READY);
                        return;

                    case SpaySdk.SPAY_NOT_SUPPORTED:
                        listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_NOT_SUPPORTED);
                        return;

                    case SpaySdk.SPAY_NOT_READY:
                        // With no bundle the reason stays 0, which matches neither special code
                        // and so reports plain not-ready.
                        int reason = 0;
                        if (bundle != null)
                        {
                            reason = bundle.getInt("errorReason");
                        }
                        // The code maps -356 to setup not completed and -357 to app update needed;
                        // any other reason, for example -1, falls through to plain not-ready.
                        if (reason == -356)
                        {
                            listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_SETUP_NOT_COMPLETED);
                        }
                        else if (reason == -357)
                        {
                            listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_APP_NEED_TO_UPDATE);
                        }
                        else
                        {
                            listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_NOT_READY);
                        }
                        return;
                }

                // Reached for any status other than the three handled cases, because each of those
                // cases returns.
                listener.onSuccess(SamsungPayStatus.SAMSUNG_PAY_UNEXPECTED_STATUS);
            }

            @Override
            public void onFail(int errorCode, Bundle errorData)
            {
                MppLogger.log(tag, "getSamsungPayStatus(): onFail() errorCode=%d bundle=%s",
                        errorCode, errorData == null ? "null" : errorData);
                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_ERROR,
                        "errorCode=" + errorCode, null, errorCode));
            }
        });
    }

    /**
     * Only a null bundle counts as a failure. Any of the three keys missing from a non-null bundle
     * is passed on as null in the wallet info.
     */
    void getWalletInfo(final SamsungPayWalletInfoListener listener) throws MppException
    {
        SamsungPay samsungPay = new SamsungPay(context, buildPartnerInfo());
        samsungPay.getWalletInfo(walletInfoKeys, new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle walletData)
            {
                SamsungPayManager.getTag();
                if (walletData != null)
                {
                    String walletDMId = walletData.getString("walletDMId");
                    String deviceId = walletData.getString("deviceId");
                    String walletUserId = walletData.getString("walletUserId");

                    SamsungPayWalletInfo walletInfo = new SamsungPayWalletInfo(walletDMId, deviceId, walletUserId);
                    listener.onSuccess(walletInfo);
                }
                else
                {
                    listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_WALLET_ERROR, "Missing wallet data"));
                }
            }

            @Override
            public void onFail(int errorCode, Bundle errorData)
            {
                MppLogger.log(tag, "getWalletInfo() onFail() errorCode=%d errorData=%s",
                        errorCode, errorData == null ? "null" : errorData);
                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_WALLET_ERROR,
                        "errorCode=" + errorCode + " errorData=" + errorData, null, errorCode));
            }
        });
    }

    /**
     * Runs asynchronously in three steps. A failure at any step goes to the same listener and
     * stops the chain, and success is reported only after addCard completes.
     */
    void pushCard(final MppCardDataParameters parameters, final Activity activity,
                  final MppPushCardToSamsungPayListener listener) throws MppException
    {
        // Built once here so that the later addCard step reuses the same PartnerInfo instead of
        // resolving the service ID again.
        final PartnerInfo partnerInfo = buildPartnerInfo();
        SamsungPay samsungPay = new SamsungPay(context, partnerInfo);
        samsungPay.getWalletInfo(walletInfoKeys, new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle walletData)
            {
                SamsungPayManager.getTag();
                if (walletData != null)
                {
                    // A non-null bundle is enough to continue; a missing deviceId or walletUserId
                    // is passed on as null.
                    requestOemData(walletData, parameters, activity, partnerInfo, listener);
                }
                else
                {
                    listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_WALLET_ERROR, "Missing wallet data"));
                }
            }

            @Override
            public void onFail(int errorCode, Bundle errorData)
            {
                MppLogger.log(tag, "getWalletInfo(): onFail(): errorCode=%d errorData=%s",
                        errorCode, errorData == null ? "null" : errorData);
                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_WALLET_ERROR,
                        "errorCode=" + errorCode, null, errorCode));
            }
        });
    }

    /**
     * Asks the backend for the token IDs tied to these card parameters, then looks them up in the
     * Samsung Pay wallet. The CardManager is built first, so a missing service ID throws before
     * the backend call.
     */
    void getTokens(final MppCardDataParameters parameters, final SamsungPayTokenListener listener)
            throws MppException
    {
        final CardManager cardManager = new CardManager(context, buildPartnerInfo());
        CardTokenizationClient.getTokensAsync(PaymentNetwork.SAMSUNG_PAY, parameters, null, null, context,
                new MppGetTokensListener()
        {
            @Override
            public void onSuccess(MppPaymentNetwork paymentNetwork, String lastFourDigits, List tokenIds)
            {
                SamsungPayManager.getTag();
                if (tokenIds != null)
                {
                    // Only the first token ID found in the wallet is reported; see checkTokenList.
                    checkTokenList(tokenIds, cardManager, listener);
                }
                else
                {
                    listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_TOKEN_NOT_FOUND, "Tokens Id list is null."));
                }
            }

            @Override
            public void onFailure(MppError error)
            {
                MppLogger.log(tag, "getTokens(): onFailure() error=%d %s", error.getCode(),
                        error.getMessage() == null ? "" : error.getMessage());
                listener.onFailure(error);
            }
        });
    }

    /**
     * Same wallet lookup as getTokens, but for one token ID the caller already has and with no
     * backend call.
     */
    void getToken(String tokenId, SamsungPayTokenListener listener) throws MppException
    {
        final CardManager cardManager = new CardManager(context, buildPartnerInfo());
        List tokenIds = Collections.singletonList(tokenId);

        checkTokenList(tokenIds, cardManager, listener);
    }

    /**
     * Passes the wallet's raw card list to the listener with no filtering.
     */
    void getRegisteredTokens(SamsungPayRegisteredTokensListener listener) throws MppException
    {
        final CardManager cardManager = new CardManager(context, buildPartnerInfo());

        fetchAllCards(cardManager, listener);
    }

    /**
     * Returns every wallet card whose last4Fpan matches the given digits, possibly as an empty
     * list. Cards with no card info or no last4Fpan are skipped.
     */
    void checkWalletForCardSuffix(final String lastFourFpan,
                                  final SamsungPayTokenInfoListListener listener) throws MppException
    {
        SamsungPayRegisteredTokensListener samsungPayListener = new SamsungPayRegisteredTokensListener() {
            @Override
            public void onSuccess(List cards)
            {
                SamsungPayManager.getTag();
                List<SamsungPayTokenInfo> tokenInfoList = new ArrayList<>();
                for (Card card : (List<Card>) cards)
                {
                    BaseBundle cardInfo = card.getCardInfo();
                    if (cardInfo != null)
                    {
                        String cardLastFourFpan = cardInfo.getString("last4Fpan");
                        // The comparison is exact. A null lastFourFpan never matches, because
                        // equals(null) is false.
                        if (cardLastFourFpan != null && cardLastFourFpan.equals(lastFourFpan))
                        {
                            final String state = card.getCardStatus();

                            SamsungPayTokenInfo samsungPayTokenInfo = new SamsungPayTokenInfo(card.getCardId(),
                                    SamsungPayTokenState.fromValue(state),
                                    MppPaymentNetwork.getSamsungPaymentNetwork(card.getCardBrand()),
                                    isDefaultCard(card));

                            tokenInfoList.add(samsungPayTokenInfo);
                        }
                    }
                }

                listener.onSuccess(tokenInfoList);
            }

            @Override
            public void onFailure(MppError error)
            {
                MppLogger.log(tag, "checkWalletForCardSuffix(): onFailure(%d)", error.getCode());
                listener.onFailure(error);
            }
        };
        final CardManager cardManager = new CardManager(context, buildPartnerInfo());

        fetchAllCards(cardManager, samsungPayListener);
    }

    /**
     * Shared by every card lookup. It passes a null filter to getAllCards and turns an SDK failure
     * into a SAMSUNG_PAY_ERROR with the SDK code.
     */
    private void fetchAllCards(CardManager cardManager, final SamsungPayRegisteredTokensListener listener)
    {
        cardManager.getAllCards(null, new GetCardListener() {
            @Override
            public void onSuccess(List cardList)
            {
                SamsungPayManager.getTag();
                cardList.size();
                listener.onSuccess(cardList);
            }

            @Override
            public void onFail(int errorCode, Bundle bundle)
            {
                MppLogger.log(tag, "getAllCards(): onFail() errorCode=%d", errorCode);
                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_ERROR,
                        "Getting card list failed", null, errorCode));
            }
        });
    }

    /**
     * Tries token IDs in list order and, for each ID, cards in wallet order; the first match is
     * reported and the search stops. For example, with IDs [a, b] and only b in the wallet, b is
     * reported; if nothing matches, the listener gets TOKEN_NOT_FOUND.
     */
    private void checkTokenList(final List tokenIds, CardManager cardManager,
                                final SamsungPayTokenListener listener)
    {
        SamsungPayRegisteredTokensListener samsungPayListener = new SamsungPayRegisteredTokensListener() {
            @Override
            public void onSuccess(List cards)
            {
                SamsungPayManager.getTag();

                for (String tokenId : (List<String>) tokenIds)
                {
                    for (Card card : (List<Card>) cards)
                    {
                        if (tokenId.equals(card.getCardId()))
                        {
                            SamsungPayTokenInfo samsungPayTokenInfo = new SamsungPayTokenInfo(tokenId,
                                    SamsungPayTokenState.fromValue(card.getCardStatus()),
                                    MppPaymentNetwork.getSamsungPaymentNetwork(card.getCardBrand()),
                                    isDefaultCard(card));
                            listener.onSuccess(samsungPayTokenInfo);
                            return;
                        }
                    }
                }

                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_TOKEN_NOT_FOUND, "Tokens not found"));
            }

            @Override
            public void onFailure(MppError error)
            {
                MppLogger.log(tag, "checkTokenList() onFailure(%d)", error.getCode());
                listener.onFailure(error);
            }
        };

        fetchAllCards(cardManager, samsungPayListener);
    }

    /**
     * Missing card info and a missing defaultCard flag both count as not default.
     */
    private boolean isDefaultCard(Card card)
    {
        boolean defaultCard = false;
        BaseBundle cardInfo = card.getCardInfo();
        if (cardInfo != null)
        {
            defaultCard = cardInfo.getBoolean("defaultCard", false);
        }

        return defaultCard;
    }

    /**
     * The wallet's walletUserId and deviceId are passed to the backend request together with the
     * card parameters.
     */
    private void requestOemData(Bundle walletData, final MppCardDataParameters parameters, final Activity activity,
                                final PartnerInfo partnerInfo, final MppPushCardToSamsungPayListener listener)
    {
        final String deviceId = walletData.getString("deviceId");
        final String walletUserId = walletData.getString("walletUserId");

        CardTokenizationClient.getOemTokenizationDataAsync(PaymentNetwork.SAMSUNG_PAY, parameters, walletUserId,
                                                           deviceId, activity,
        new MppGetOemTokenizationDataListener() {
            @Override
            public void onSuccess(String oemTokenizationData, String lastFourDigits, MppPaymentNetwork paymentNetwork,
                                  MppBillingAddress billingAddress, List tokenIds)
            {
                SamsungPayManager.getTag();
                addCard(oemTokenizationData, lastFourDigits, paymentNetwork, partnerInfo, listener);
            }

            @Override
            public void onFailure(MppError error)
            {
                MppLogger.log(tag, "getOemTokenizationData(): onFailure()");
                listener.onFailure(error);
            }
        });
    }

    /**
     * The backend's OEM tokenization data becomes the provision payload, and the token provider is
     * derived from the card brand. On success the listener gets Samsung Pay's card ID first, then
     * the card's last four digits from the backend.
     */
    private void addCard(String oemTokenizationData, final String lastFourDigits, final MppPaymentNetwork cardBrand,
                         PartnerInfo partnerInfo, final MppPushCardToSamsungPayListener listener)
    {
        Bundle cardInfo = new Bundle();
        cardInfo.putString("provisionPayload", oemTokenizationData);
        AddCardInfo addCardInfo = new AddCardInfo("PAYMENT", cardBrand.getSamsungPayTokenProvider(), cardInfo);

        CardManager cardManager = new CardManager(context, partnerInfo);
        cardManager.addCard(addCardInfo, new AddCardListener() {
            @Override
            public void onSuccess(int status, Card card)
            {
                SamsungPayManager.getTag();

                listener.onSuccess(card.getCardId(), lastFourDigits, cardBrand);
            }

            @Override
            public void onFail(int errorCode, Bundle errorData)
            {
                MppLogger.log(tag, "cardManager.addCard(): onFail() errorCode=%d", errorCode);

                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_PUSH_ERROR,
                        "errorCode=" + errorCode + " bundle=" + errorData, null, errorCode));
            }

            // Progress updates are not forwarded, so the listener hears only the final success or
            // failure.
            @Override
            public void onProgress(int progressStatus, int state, Bundle arg)
            {
                SamsungPayManager.getTag();
            }
        });
    }

    /**
     * Does nothing on devices without the HCE feature, so in that case no activity result arrives
     * for requestCode.
     */
    static void setDefaultPaymentService(Activity activity, int requestCode)
    {
        if (!NfcDeviceChecks.hasHceFeature(activity))
        {
            return;
        }

        Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
        intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT,
                        new ComponentName("com.samsung.android.spay",
                                         "com.samsung.android.spayfw.core.hce.SPayHCEService"));

        // The user's choice comes back through the activity's onActivityResult with this
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Null when the Samsung Pay package is not installed or has no launcher activity.
     */
    static Intent getLaunchIntent(Context context)
    {
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage("com.samsung.android.spay");
        return intent;
    }

    static void openSamsungPay(Activity activity)
    {
        Intent intent = getLaunchIntent(activity);
        if (intent != null)
        {
            activity.startActivity(intent);
        }
    }

    /**
     * Sends an app-to-app identity verification for the token and IDV transaction. The listener
     * gets success, or a SAMSUNG_PAY_ERROR_VERIFY_CARD error with the SDK code.
     */
    void verifyCardIdv(String tokenId, String idvTransactionId, Bundle idvBundle,
                       final MppListener listener) throws MppException
    {
        CardManager cardManager = new CardManager(context, buildPartnerInfo());
        IdvVerifyInfo idvVerifyInfo = new IdvVerifyInfo(tokenId, idvTransactionId, idvBundle);
        idvVerifyInfo.setIDnVType("APP2APP");
        cardManager.verifyCardIdv(idvVerifyInfo, new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle)
            {
                SamsungPayManager.getTag();

                listener.onSuccess();
            }

            @Override
            public void onFail(int errorCode, Bundle bundle)
            {
                listener.onFailure(new MppErrorImpl(MppErrorCode.SAMSUNG_PAY_ERROR_VERIFY_CARD,
                        "Card Activation failed, errorCode=" + errorCode + " bundle=" + bundle,
                        null, errorCode));

                MppLogger.log(tag, "verifyCardIdv() onFail() errorCode=%d bundle=%s", errorCode,
                        bundle == null ? "null" : bundle);
            }
        });
    }


    /**
     * Closes the step-up activity with RESULT_OK and STEP_UP_RESPONSE set to accepted. The
     * activation code extra is added only when it is non-empty.
     */
    static void finishStepUp(Activity activity, String activationCode)
    {
        Intent data = new Intent();
        data.putExtra("STEP_UP_RESPONSE", "accepted");
        if (!TextUtils.isEmpty(activationCode))
        {
            data.putExtra("ACTIVATION_CODE", activationCode);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * A canceled result returns RESULT_CANCELED with no extras. Any other result returns RESULT_OK
     * with the result's label as STEP_UP_RESPONSE.
     */
    static void finishActivation(Activity activity, MeaPushProvisioning.SamsungPay.ActivationResult result)
    {
        Intent data = new Intent();
        if (result == MeaPushProvisioning.SamsungPay.ActivationResult.CANCELED)
        {
            activity.setResult(Activity.RESULT_CANCELED, data);
        }
        else
        {
            data.putExtra("STEP_UP_RESPONSE", result.label);
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    static String getTag()
    {
        return tag;
    }

    /**
     * Uses the explicitly set service ID, else the config value, and throws if the result is
     * empty. For example, setServiceId(null) brings back the config fallback.
     */
    private PartnerInfo buildPartnerInfo() throws MppException
    {
        String sid = serviceId;
        if (sid == null)
        {
            sid = ConfigLoader.getClientConfig().getMppConfig().getSamsungPayServiceId();
        }
        if (TextUtils.isEmpty(sid))
        {
            throw new MppException("Missing Samsung Service ID (SID)", MppErrorCode.SAMSUNG_PAY_ERROR);
        }
        return new PartnerInfo(sid, partnerBundle);
    }
}
