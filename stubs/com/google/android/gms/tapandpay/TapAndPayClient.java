// Stand-in for Google Play services' TapAndPayClient: one in-memory wallet per device (each
// Robolectric application is a new device). Pushed and tokenized cards stay in it for later
// queries; each change is told to the registered DataChangedListeners; wallet screens are started
// for result on the caller's activity, carrying the token id in EXTRA_ISSUER_TOKEN_ID. The wallet
// reads a pushed card's token reference, issuer and FPAN suffix from the opaque payment card when it
// is Base64 JSON, as the MPP server stand-in makes it; otherwise it makes up a reference. Each token
// it takes gets a device account number (DPAN) of its own, of which it reports the last four. Without
// the wallet app (WALLET_PACKAGE) installed, wallet queries fail with TAP_AND_PAY_NO_ACTIVE_WALLET and
// the screens keep nothing. The installed app has no active wallet until its create-wallet screen
// is answered RESULT_OK (screenAnswered).
package com.google.android.gms.tapandpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tapandpay.issuer.IsTokenizedRequest;
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest;
import com.google.android.gms.tapandpay.issuer.TokenInfo;
import com.google.android.gms.tapandpay.issuer.TokenStatus;
import com.google.android.gms.tapandpay.issuer.ViewTokenRequest;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TapAndPayClient {
    public static final String WALLET_PACKAGE = "com.google.android.apps.walletnfcrel";
    public static final int TOKEN_STATE_ACTIVE = 5;
    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
    public static final int TOKEN_NOT_FOUND = 15003;

    private static final SecureRandom random = new SecureRandom();
    private static TapAndPayClient wallet;

    private final Context context;
    private final List<TokenInfo> tokens = new ArrayList<>();
    private final List<TapAndPay.DataChangedListener> listeners = new ArrayList<>();
    private String walletId;
    private final String hardwareId = UUID.randomUUID().toString();

    private TapAndPayClient(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized TapAndPayClient wallet(Context context) {
        if (wallet == null || wallet.context != context.getApplicationContext()) {
            wallet = new TapAndPayClient(context);
        }
        return wallet;
    }

    public Task<String> getStableHardwareId() {
        return Task.forResult(hardwareId);
    }

    public Task<String> getActiveWalletId() {
        return installed() && walletId != null ? Task.forResult(walletId) : noWallet();
    }

    public Task<List<TokenInfo>> listTokens() {
        return installed() ? Task.forResult(new ArrayList<>(tokens)) : noWallet();
    }

    public Task<Boolean> isTokenized(IsTokenizedRequest request) {
        if (!installed()) {
            return noWallet();
        }
        for (TokenInfo token : tokens) {
            if (token.getNetwork() == request.network && token.getFpanLastFour() != null
                    && token.getFpanLastFour().equals(request.identifier)) {
                return Task.forResult(true);
            }
        }
        return Task.forResult(false);
    }

    public Task<TokenStatus> getTokenStatus(int tokenServiceProvider, String issuerTokenId) {
        if (!installed()) {
            return noWallet();
        }
        final TokenInfo token = find(issuerTokenId, tokenServiceProvider);
        return token == null ? notFound(issuerTokenId)
                : Task.forResult(new TokenStatus(token.getTokenState(), token.getIsDefaultToken()));
    }

    public Task<PendingIntent> viewToken(ViewTokenRequest request) {
        if (!installed()) {
            return noWallet();
        }
        if (find(request.issuerTokenId, request.tokenServiceProvider) == null) {
            return notFound(request.issuerTokenId);
        }
        final Intent intent = walletScreen("VIEW_TOKEN", request.issuerTokenId);
        return Task.forResult(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * The token is stored and the listeners told before the wallet screen even opens, whatever
     * that screen later answers; in Play services the wallet holds the token only once the user
     * completes the push flow.
     */
    public void pushTokenize(Activity activity, PushTokenizeRequest request, int requestCode) {
        String issuerTokenId = UUID.randomUUID().toString();
        String issuerName = null;
        String lastDigits = request.lastDigits;
        try {
            final JSONObject card = new JSONObject(new String(Base64.decode(request.opaquePaymentCard, Base64.DEFAULT),
                    StandardCharsets.UTF_8));
            issuerTokenId = card.optString("tokenUniqueReference", issuerTokenId);
            issuerName = card.optString("issuerName", null);
            lastDigits = card.optString("lastFourDigits", lastDigits);
        } catch (Exception notJson) {
            // An opaque card the wallet cannot read keeps the made-up reference.
        }
        add(new TokenInfo(issuerTokenId, request.network, request.tokenServiceProvider, lastDigits,
                dpanLastFour(), issuerName, request.displayName, TOKEN_STATE_ACTIVE));
        activity.startActivityForResult(walletScreen("PUSH_TOKENIZE", issuerTokenId), requestCode);
    }

    public void tokenize(Activity activity, String issuerTokenId, int tokenServiceProvider, String displayName,
                         int network, int requestCode) {
        final TokenInfo token = find(issuerTokenId, tokenServiceProvider);
        if (token == null) {
            add(new TokenInfo(issuerTokenId, network, tokenServiceProvider, null, dpanLastFour(), null,
                    displayName, TOKEN_STATE_ACTIVE));
        } else {
            token.setTokenState(TOKEN_STATE_ACTIVE);
            changed();
        }
        activity.startActivityForResult(walletScreen("TOKENIZE", issuerTokenId), requestCode);
    }

    public void createWallet(Activity activity, int requestCode) {
        activity.startActivityForResult(walletScreen("CREATE_WALLET", null), requestCode);
    }

    /** The wallet app's screen closes with resultCode: its create-wallet screen answered RESULT_OK makes the wallet. */
    public void screenAnswered(Intent screen, int resultCode) {
        if (installed() && resultCode == Activity.RESULT_OK && (WALLET_PACKAGE + ".CREATE_WALLET").equals(screen.getAction())) {
            walletId = UUID.randomUUID().toString();
        }
    }

    /**
     * The token is removed before the screen opens, so a cancelled screen still loses it; in Play
     * services the token is deleted only when the user confirms.
     */
    public void requestDeleteToken(Activity activity, String issuerTokenId, int tokenServiceProvider, int requestCode) {
        if (tokens.remove(find(issuerTokenId, tokenServiceProvider))) {
            changed();
        }
        activity.startActivityForResult(walletScreen("DELETE_TOKEN", issuerTokenId), requestCode);
    }

    /**
     * The default changes before the screen opens, whatever it answers; in Play services the token
     * becomes the default only if the user agrees on that screen.
     */
    public void requestSelectToken(Activity activity, String issuerTokenId, int tokenServiceProvider, int requestCode) {
        final TokenInfo selected = find(issuerTokenId, tokenServiceProvider);
        if (selected != null) {
            for (TokenInfo token : tokens) {
                token.setIsDefaultToken(token == selected);
            }
            changed();
        }
        activity.startActivityForResult(walletScreen("SELECT_TOKEN", issuerTokenId), requestCode);
    }

    public void registerDataChangedListener(TapAndPay.DataChangedListener listener) {
        listeners.add(listener);
    }

    public void removeDataChangedListener(TapAndPay.DataChangedListener listener) {
        listeners.remove(listener);
    }

    private void add(TokenInfo token) {
        if (!installed()) {
            return;
        }
        token.setIsDefaultToken(tokens.isEmpty());
        tokens.add(token);
        changed();
    }

    private void changed() {
        for (TapAndPay.DataChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged();
        }
    }

    private TokenInfo find(String issuerTokenId, int tokenServiceProvider) {
        for (TokenInfo token : tokens) {
            if (token.getIssuerTokenId().equals(issuerTokenId) && token.getTokenServiceProvider() == tokenServiceProvider) {
                return token;
            }
        }
        return null;
    }

    private boolean installed() {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The last four digits of a new 16-digit device account number, as the token service gives each token. */
    private static String dpanLastFour() {
        return String.format("%016d", Math.floorMod(random.nextLong(), 10_000_000_000_000_000L)).substring(12);
    }

    private static <T> Task<T> noWallet() {
        return Task.forException(new ApiException(TAP_AND_PAY_NO_ACTIVE_WALLET, "No active wallet"));
    }

    private static <T> Task<T> notFound(String issuerTokenId) {
        return Task.forException(new ApiException(TOKEN_NOT_FOUND, "No token " + issuerTokenId));
    }

    private static Intent walletScreen(String screen, String issuerTokenId) {
        return new Intent(WALLET_PACKAGE + "." + screen).setPackage(WALLET_PACKAGE)
                .putExtra(TapAndPay.EXTRA_ISSUER_TOKEN_ID, issuerTokenId);
    }
}
