/*
 * Three kinds of flow run here. Static helpers look up the wallet app and its NFC payment service.
 * Callback chains query the wallet or the backend and report straight to a listener. Screen flows
 * store their listener in pendingListeners under a fixed request code, start a wallet activity,
 * and finish in handleActivityResult. A push uses both: its wallet, device and backend lookups are
 * callbacks, and its last step is a screen. It also leaves the last digits and network in fields
 * that handleActivityResult reads when that screen returns.
 */
package com.sybetra.mpp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.cardemulation.CardEmulation;
import android.nfc.cardemulation.HostApduService;
import android.text.TextUtils;

import com.google.android.gms.tapandpay.TapAndPay;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.UserAddress;
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the Tap and Pay calls (through TapAndPayManager) for push provisioning, as
 * SamsungPayManager does for Samsung Pay. Wallet screens answer through the calling activity's
 * onActivityResult, which the app hands to handleActivityResult; the listener waiting for that
 * request code is then told. Wallet failures reach listeners as 701 (702 for a missing token)
 * carrying the wallet's status code.
 */
@SuppressWarnings("rawtypes")
class GooglePayManager
{
    private final static String tag = "g1";
    /**
     * The wallet app's package; isAvailable, openWallet and findPaymentService all look it up.
     */
    private final static String walletPackage = "com.google.android.apps.walletnfcrel";
    /**
     * Each request code must differ from the others and from the host activity's own codes. A
     * result with one of them and a waiting listener is consumed here.
     */
    private final static int pushRequestCode = 0x4D50;
    private final static int tokenizeRequestCode = 0x4D51;
    private final static int deleteRequestCode = 0x4D52;
    private final static int selectRequestCode = 0x4D53;
    private final static int createWalletRequestCode = 0x4D54;
    /**
     * The wallet status for no active wallet; pushCard answers it by asking the wallet to create
     * one instead of failing.
     */
    private final static int noActiveWallet = 15002;

    private final Context context;
    private final TapAndPayManager tapAndPay;
    /**
     * Holds one listener per request code, so a second call of the same kind before the first
     * answers replaces the earlier listener. Entries leave the map when handleActivityResult reads
     * them.
     */
    private final Map<Integer, CoreListener> pendingListeners = new HashMap<>();
    /**
     * Maps each app listener to its wallet wrapper, so removal can unregister the same wrapper
     * object that was registered.
     */
    private final Map<GooglePayDataChangedListener, TapAndPay.DataChangedListener> dataChangedListeners = new HashMap<>();
    /**
     * Set just before the push screen starts and read when it returns; a later push overwrites
     * them.
     */
    private String pushedLastDigits;
    private MppPaymentNetwork pushedNetwork;
    /**
     * Runs when the create-wallet screen returns RESULT_OK: it reads the new wallet id and goes on
     * with the push.
     */
    private Runnable walletCreated;

    GooglePayManager(Context context)
    {
        this.context = context;
        // Every wallet call in this class goes through this one instance.
        tapAndPay = new TapAndPayManager(context);
    }

    /**
     * True when the Google Pay wallet app is installed.
     */
    static boolean isAvailable(Context context)
    {
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the false answer.
            context.getPackageManager().getPackageInfo(walletPackage, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * The wallet's payment service when it is the default NFC payment service, else null.
     */
    static ComponentName findWalletApp(Context context)
    {
        final ComponentName service = findPaymentService(context);
        // Both conditions must hold: the wallet exposes a HostApduService, and NfcDeviceChecks
        // reports it as the default payment service.
        return service != null && NfcDeviceChecks.isDefaultPaymentService(context, service) ? service : null;
    }

    /**
     * Does nothing when the wallet has no launch intent.
     */
    static void openWallet(Activity activity)
    {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // entry.
        final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(walletPackage);
        if (intent != null)
        {
            activity.startActivity(intent);
        }
    }

    /**
     * Asks the user to make the wallet the default payment service. Without HCE, or without a
     * wallet payment service, nothing is started.
     */
    static void showDialog(Activity activity, int requestCode)
    {
        final ComponentName service = findPaymentService(activity);
        if (!NfcDeviceChecks.hasHceFeature(activity) || service == null)
        {
            return;
        }

        // ACTION_CHANGE_DEFAULT with the payment category and a service component is the
        // platform's dialog for changing the default payment app.
        final Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
        intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, service);
        // The request code is the caller's and is not stored in pendingListeners, so the answer
        // goes to the caller's own result handling.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Answers the wallet's activation request: RESULT_OK with "approved", plus ACTIVATION_CODE when
     * a non-empty code is given, then finishes the activity.
     */
    static void activateCard(Activity activity, String activationCode)
    {
        final Intent data = new Intent();
        data.putExtra("STEP_UP_RESPONSE", "approved");
        // A null or empty code leaves ACTIVATION_CODE out, so the result carries only the
        // approval.
        if (!TextUtils.isEmpty(activationCode))
        {
            data.putExtra("ACTIVATION_CODE", activationCode);
        }
        activity.setResult(Activity.RESULT_OK, data);
        // setResult comes before finish so the result reaches the activity that started this one.
        activity.finish();
    }

    /**
     * CANCELED returns RESULT_CANCELED with no extras; every other result returns RESULT_OK with
     * its label as STEP_UP_RESPONSE.
     */
    static void setActivationResult(Activity activity, MeaPushProvisioning.GooglePay.ActivationResult result)
    {
        final Intent data = new Intent();
        if (result == MeaPushProvisioning.GooglePay.ActivationResult.CANCELED)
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

    /**
     * Gets the card's token IDs for GOOGLE_PAY from the backend, then reports the first one the
     * wallet holds; none gives 702.
     */
    void getToken(final MppCardDataParameters parameters, final GooglePayTokenListener listener)
    {
        // No wallet or device id is sent for this backend lookup.
        CardTokenizationClient.getTokensAsync(PaymentNetwork.GOOGLE_PAY, parameters, null, null, context,
                new MppGetTokensListener()
        {
            @Override
            public void onSuccess(MppPaymentNetwork paymentNetwork, String lastFourDigits, List<String> tokenIds)
            {
                // The ids are matched against the wallet's own list, so a token the backend knows
                // but the wallet lacks is skipped.
                findToken(tokenIds, listener);
            }

            @Override
            public void onFailure(MppError error)
            {
                listener.onFailure(error);
            }
        });
    }

    void getTokenForReference(final MppPaymentNetwork paymentNetwork, final String tokenUniqueReference,
                              final GooglePayTokenListener listener)
    {
        // Asks the wallet for one token's status by reference and the network's token provider; no
        // backend call is made.
        tapAndPay.getTokenStatus(paymentNetwork.getGooglePayTokenProvider(), tokenUniqueReference,
                new ResultCallback<TokenStatus>()
        {
            @Override
            public void onSuccess(TokenStatus status)
            {
                // The token state is mapped through GooglePayTokenState, and the selection flag is
                // taken as the wallet reports it.
                listener.onSuccess(new GooglePayTokenInfo(tokenUniqueReference,
                        GooglePayTokenState.getTokenState(status.getTokenState()), paymentNetwork, status.isSelected()));
            }

            @Override
            public void onError(Integer errorCode)
            {
                // Any wallet error becomes GOOGLE_PAY_TOKEN_NOT_FOUND with the wallet's code
                // attached, whatever the cause.
                listener.onFailure(walletError(MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND, errorCode));
            }
        });
    }

    /**
     * The chain is wallet ID, stable hardware ID, OEM tokenization data from the backend, then the
     * wallet's push tokenize screen. With no active wallet (15002) the wallet app is first asked to
     * create one; once it answers RESULT_OK (through handleActivityResult) the new wallet ID is read.
     * A wallet ID that cannot be read sends a null wallet ID; a missing hardware ID fails with 2. The
     * outcome arrives through handleActivityResult.
     */
    void pushCard(final MppCardDataParameters parameters, final String displayName, final UserAddress userAddress,
                  final Activity activity, final MppPushCardToGooglePayListener listener)
    {
        // Both the normal path and the create-wallet path end in this callback, so the rest of the
        // push is written once.
        final ResultCallback<String> push = new ResultCallback<String>()
        {
            @Override
            public void onSuccess(String walletId)
            {
                pushCard(walletId, parameters, displayName, userAddress, activity, listener);
            }

            @Override
            public void onError(Integer errorCode)
            {
                pushCard(null, parameters, displayName, userAddress, activity, listener);
            }
        };
        tapAndPay.getActiveWalletId(new ResultCallback<String>()
        {
            @Override
            public void onSuccess(String walletId)
            {
                push.onSuccess(walletId);
            }

            @Override
            public void onError(Integer errorCode)
            {
                // A null error code also takes the null-wallet path; the comparison unboxes only
                // after the null check.
                if (errorCode == null || errorCode != noActiveWallet)
                {
                    push.onError(errorCode);
                    return;
                }
                // The continuation is stored before the screen starts. The push listener waits
                // under the create-wallet code, so a cancelled or failed creation reaches it from
                // handleActivityResult.
                walletCreated = () -> tapAndPay.getActiveWalletId(push);
                pendingListeners.put(createWalletRequestCode, listener);
                tapAndPay.createWallet(activity, createWalletRequestCode);
            }
        });
    }

    private void pushCard(final String walletId, final MppCardDataParameters parameters, final String displayName,
                          final UserAddress userAddress, final Activity activity,
                          final MppPushCardToGooglePayListener listener)
    {
        // The device id comes first because the OEM tokenization data request is sent with it and
        // the wallet id.
        tapAndPay.getDeviceId(new ResultCallback<String>()
        {
            @Override
            public void onSuccess(String deviceId)
            {
                CardTokenizationClient.getOemTokenizationDataAsync(PaymentNetwork.GOOGLE_PAY, parameters, walletId,
                        deviceId, activity, new MppGetOemTokenizationDataListener()
                {
                    @Override
                    public void onSuccess(String opaquePaymentCard, String lastFourDigits,
                                          MppPaymentNetwork paymentNetwork, MppBillingAddress billingAddress,
                                          List<String> tokenIds)
                    {
                        // The backend's opaque card string goes to the wallet as UTF-8 bytes.
                        // Network and provider come from the network the backend returned, not
                        // from the caller.
                        final PushTokenizeRequest request = new PushTokenizeRequest.Builder()
                                .setOpaquePaymentCard(opaquePaymentCard.getBytes(StandardCharsets.UTF_8))
                                .setNetwork(paymentNetwork.getGooglePayCardNetwork())
                                .setTokenServiceProvider(paymentNetwork.getGooglePayTokenProvider())
                                .setDisplayName(displayName)
                                .setLastDigits(lastFourDigits)
                                .setUserAddress(userAddress)
                                .build();
                        // handleActivityResult reads only the token id from the result intent, so
                        // the digits and network it reports come from these fields.
                        pushedLastDigits = lastFourDigits;
                        pushedNetwork = paymentNetwork;
                        // Registered before the screen starts, so the result finds its listener
                        // when it returns.
                        pendingListeners.put(pushRequestCode, listener);
                        tapAndPay.pushTokenize(activity, request, pushRequestCode);
                    }

                    @Override
                    public void onFailure(MppError error)
                    {
                        listener.onFailure(error);
                    }
                });
            }

            @Override
            public void onError(Integer errorCode)
            {
                // A device id error ends the push with STABLE_HARDWARE_ID_ERROR and the wallet
                // code; no backend call is made.
                listener.onFailure(walletError(MppErrorCode.STABLE_HARDWARE_ID_ERROR, errorCode));
            }
        });
    }

    void tokenize(GooglePayTokenInfo tokenInfo, String displayName, Activity activity,
                  GooglePayTokenizeListener listener)
    {
        final MppPaymentNetwork network = tokenInfo.getPaymentNetwork();
        // The listener waits under the tokenize code until handleActivityResult, which calls its
        // no-argument onSuccess on RESULT_OK.
        pendingListeners.put(tokenizeRequestCode, listener);
        tapAndPay.tokenize(activity, tokenInfo.getTokenId(), network.getGooglePayTokenProvider(), displayName,
                network.getGooglePayCardNetwork(), tokenizeRequestCode);
    }

    /**
     * Wallet tokens whose card (FPAN) ends in cardSuffix; no match gives an empty list.
     */
    void getRegisteredTokensFor(final String cardSuffix, final GooglePayRegisteredTokensListener listener)
    {
        getRegisteredTokens(new GooglePayRegisteredTokensListener()
        {
            @Override
            public void onSuccess(List tokens)
            {
                // Matches the wallet's reported last four digits by exact string equality; a null
                // suffix matches nothing.
                final List<TokenInfo> matching = new ArrayList<>();
                for (TokenInfo token : (List<TokenInfo>) tokens)
                {
                    if (cardSuffix != null && cardSuffix.equals(token.getFpanLastFour()))
                    {
                        matching.add(token);
                    }
                }
                listener.onSuccess(matching);
            }

            @Override
            public void onFailure(MppError error)
            {
                listener.onFailure(error);
            }
        });
    }

    void getRegisteredTokens(final GooglePayRegisteredTokensListener listener)
    {
        // The wallet's list is passed on unfiltered, and errors become GOOGLE_PAY_ERROR with the
        // wallet code.
        tapAndPay.getTokens(new ResultCallback<List>()
        {
            @Override
            public void onSuccess(List tokens)
            {
                listener.onSuccess(tokens);
            }

            @Override
            public void onError(Integer errorCode)
            {
                listener.onFailure(walletError(MppErrorCode.GOOGLE_PAY_ERROR, errorCode));
            }
        });
    }

    void getPendingIntent(String tokenUniqueReference, MppPaymentNetwork paymentNetwork,
                          final GooglePayPendingIntentListener listener)
    {
        // The token is named by the issuer's token reference plus the network's token provider,
        // and the wallet answers with a PendingIntent for the caller to send.
        final ViewTokenRequest request = new ViewTokenRequest.Builder()
                .setIssuerTokenId(tokenUniqueReference)
                .setTokenServiceProvider(paymentNetwork.getGooglePayTokenProvider())
                .build();
        tapAndPay.viewToken(request, new ResultCallback<PendingIntent>()
        {
            @Override
            public void onSuccess(PendingIntent pendingIntent)
            {
                listener.onSuccess(pendingIntent);
            }

            @Override
            public void onError(Integer errorCode)
            {
                // Any failure is reported as GOOGLE_PAY_TOKEN_NOT_FOUND, as in
                // getTokenForReference.
                listener.onFailure(walletError(MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND, errorCode));
            }
        });
    }

    /**
     * Asks the wallet whether the card ending in cardSuffix is tokenized for the network. The
     * token reference is not part of the wallet's question.
     */
    void isTokenized(String tokenUniqueReference, String cardSuffix, MppPaymentNetwork paymentNetwork,
                     final GooglePayIsTokenizedListener listener)
    {
        // The card suffix is the request's identifier, and both network and provider come from the
        // given network.
        final IsTokenizedRequest request = new IsTokenizedRequest.Builder()
                .setIdentifier(cardSuffix)
                .setNetwork(paymentNetwork.getGooglePayCardNetwork())
                .setTokenServiceProvider(paymentNetwork.getGooglePayTokenProvider())
                .build();
        tapAndPay.isTokenized(request, new ResultCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean tokenized)
            {
                listener.onSuccess(tokenized);
            }

            @Override
            public void onError(Integer errorCode)
            {
                listener.onFailure(walletError(MppErrorCode.GOOGLE_PAY_ERROR, errorCode));
            }
        });
    }

    void deleteToken(Activity activity, GooglePayTokenInfo tokenInfo, GooglePayTokenDeleteListener listener)
    {
        // As with tokenize and selectToken, only handleActivityResult tells this listener the
        // outcome.
        pendingListeners.put(deleteRequestCode, listener);
        tapAndPay.requestDeleteToken(activity, tokenInfo.getTokenId(),
                tokenInfo.getPaymentNetwork().getGooglePayTokenProvider(), deleteRequestCode);
    }

    void selectToken(Activity activity, GooglePayTokenInfo tokenInfo, GooglePayTokenSelectListener listener)
    {
        pendingListeners.put(selectRequestCode, listener);
        tapAndPay.requestSelectToken(activity, tokenInfo.getTokenId(),
                tokenInfo.getPaymentNetwork().getGooglePayTokenProvider(), selectRequestCode);
    }

    /**
     * Returns false for a request code this class did not start or no longer waits for. RESULT_OK
     * reports success (a push with the wallet's EXTRA_ISSUER_TOKEN_ID) or, for the wallet created
     * before a push, goes on with the push; RESULT_CANCELED reports 1, any other result 701.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity)
    {
        // The listener is removed before the checks, so a result is delivered at most once; a
        // second result with the same code finds no listener.
        final CoreListener listener = pendingListeners.remove(requestCode);
        // A known code with no waiting listener also returns false, leaving the result to the
        // host.
        if (!canHandleRequestCode(requestCode) || listener == null)
        {
            return false;
        }

        MppLogger.log(tag, "handleActivityResult(): requestCode=%d resultCode=%d", requestCode, resultCode);
        // Cancellation is checked before the request code, so a cancelled create-wallet screen
        // fails the push with OPERATION_CANCELLED_BY_USER instead of continuing.
        if (resultCode == Activity.RESULT_CANCELED)
        {
            listener.onFailure(new MppErrorImpl(MppErrorCode.OPERATION_CANCELLED_BY_USER));
        }
        else if (resultCode != Activity.RESULT_OK)
        {
            // Any other non-OK code is passed as the wallet code of a GOOGLE_PAY_ERROR.
            listener.onFailure(walletError(MppErrorCode.GOOGLE_PAY_ERROR, resultCode));
        }
        else if (requestCode == createWalletRequestCode)
        {
            // The push listener is now out of the map; the resumed push registers it again under
            // the push code.
            walletCreated.run();
        }
        else if (listener instanceof MppPushCardToGooglePayListener)
        {
            // A missing intent gives a null token id but still counts as success.
            final String tokenId = data != null ? data.getStringExtra(TapAndPay.EXTRA_ISSUER_TOKEN_ID) : null;
            ((MppPushCardToGooglePayListener) listener).onSuccess(tokenId, pushedLastDigits, pushedNetwork);
        }
        else if (listener instanceof GooglePayTokenizeListener)
        {
            ((GooglePayTokenizeListener) listener).onSuccess();
        }
        else if (listener instanceof GooglePayTokenDeleteListener)
        {
            ((GooglePayTokenDeleteListener) listener).onSuccess();
        }
        else
        {
            ((GooglePayTokenSelectListener) listener).onSuccess();
        }
        return true;
    }

    boolean canHandleRequestCode(int requestCode)
    {
        // A new wallet screen's code must be listed here too, or its results are left to the host.
        return requestCode == pushRequestCode || requestCode == tokenizeRequestCode
                || requestCode == deleteRequestCode || requestCode == selectRequestCode
                || requestCode == createWalletRequestCode;
    }

    void addDataChangedListener(final GooglePayDataChangedListener listener)
    {
        // The method reference makes a new wrapper on each call. Adding the same listener twice
        // registers two wrappers but keeps only the second in the map, so removal unregisters just
        // that one.
        final TapAndPay.DataChangedListener walletListener = listener::onDataChanged;
        dataChangedListeners.put(listener, walletListener);
        tapAndPay.registerListener(walletListener);
    }

    void removeDataChangedListener(GooglePayDataChangedListener listener)
    {
        final TapAndPay.DataChangedListener walletListener = dataChangedListeners.remove(listener);
        // Removing a listener that was never added does nothing.
        if (walletListener != null)
        {
            tapAndPay.unregisterListener(walletListener);
        }
    }

    /**
     * Reports the first of tokenIds, in list order, that the wallet holds.
     */
    private void findToken(final List<String> tokenIds, final GooglePayTokenListener listener)
    {
        getRegisteredTokens(new GooglePayRegisteredTokensListener()
        {
            @Override
            public void onSuccess(List tokens)
            {
                // A null id list is treated as empty, which ends in GOOGLE_PAY_TOKEN_NOT_FOUND.
                for (String tokenId : tokenIds == null ? new ArrayList<String>() : tokenIds)
                {
                    // The whole wallet list is scanned for each backend id in turn, so the result
                    // is the first backend id held, not the first wallet token.
                    for (TokenInfo token : (List<TokenInfo>) tokens)
                    {
                        if (tokenId.equals(token.getIssuerTokenId()))
                        {
                            // The network is read back from the wallet token, and the
                            // default-token flag stands for selection.
                            listener.onSuccess(new GooglePayTokenInfo(tokenId,
                                    GooglePayTokenState.getTokenState(token.getTokenState()),
                                    MppPaymentNetwork.getPaymentNetwork(token.getNetwork()), token.getIsDefaultToken()));
                            return;
                        }
                    }
                }
                listener.onFailure(new MppErrorImpl(MppErrorCode.GOOGLE_PAY_TOKEN_NOT_FOUND, "Tokens not found"));
            }

            @Override
            public void onFailure(MppError error)
            {
                listener.onFailure(error);
            }
        });
    }

    private static ComponentName findPaymentService(Context context)
    {
        // Looks for HostApduService implementations only inside the wallet package.
        final Intent intent = new Intent(HostApduService.SERVICE_INTERFACE).setPackage(walletPackage);
        final List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty())
        {
            return null;
        }
        // When several services are found, the first one the package manager lists is taken.
        return new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
    }

    private static MppError walletError(int code, Integer walletErrorCode)
    {
        // A null wallet code is stored as 0, so every error built here carries a number.
        return new MppErrorImpl(code, null, null, walletErrorCode == null ? 0 : walletErrorCode);
    }
}
