// Stand-in for the Samsung Pay SDK's SamsungPay: one in-memory wallet per device (each Robolectric
// application is a new device), with a wallet identity and the cards CardManager keeps. Its status
// follows whether the Samsung Pay app is installed, unless a test sets it with setStatus.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.card.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SamsungPay {
    public static final String WALLET_PACKAGE = "com.samsung.android.spay";
    /** The stand-in's error code for wallet calls made while Samsung Pay is not ready. */
    public static final int ERROR_NOT_READY = -1;

    private static Context device;
    private static final Bundle wallet = new Bundle();
    private static int[] status;
    private static final List<Card> cards = new ArrayList<>();

    private final Context context;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        this.context = context;
    }

    /** A device setting, as a test sets it: the status getSamsungPayStatus answers and its errorReason. */
    public static void setStatus(Context context, int status, int errorReason) {
        attach(context);
        SamsungPay.status = new int[] {status, errorReason};
    }

    /** The wallet's status; data gets its errorReason. */
    public static int status(Context context, Bundle data) {
        attach(context);
        if (status != null) {
            data.putInt("errorReason", status[1]);
            return status[0];
        }
        // Without setStatus, this stub reads only whether the wallet package is installed, so it
        // never answers SPAY_NOT_READY. The real SDK asks the Samsung Pay app, which can report
        // not ready when the app is installed but not set up.
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return SpaySdk.SPAY_READY;
        } catch (PackageManager.NameNotFoundException e) {
            return SpaySdk.SPAY_NOT_SUPPORTED;
        }
    }

    /** The cards in this device's wallet. */
    public static List<Card> cards(Context context) {
        attach(context);
        return cards;
    }

    public void getSamsungPayStatus(StatusListener listener) {
        final Bundle data = new Bundle();
        listener.onSuccess(status(context, data), data);
    }

    /** Answers with the requested keys of the wallet identity. */
    public void getWalletInfo(List<String> keys, StatusListener listener) {
        final Bundle info = new Bundle();
        if (status(context, info) != SpaySdk.SPAY_READY) {
            listener.onFail(ERROR_NOT_READY, info);
            return;
        }
        for (String key : keys) {
            info.putString(key, wallet.getString(key));
        }
        listener.onSuccess(SpaySdk.SPAY_READY, info);
    }

    public void goToUpdatePage() {
        open();
    }

    public void activateSamsungPay() {
        open();
    }

    private void open() {
        final Intent intent = launchIntent(context);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static Intent launchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(WALLET_PACKAGE);
    }

    private static synchronized void attach(Context context) {
        if (device != context.getApplicationContext()) {
            device = context.getApplicationContext();
            status = null;
            cards.clear();
            for (String key : new String[] {"walletDMId", "deviceId", "walletUserId"}) {
                wallet.putString(key, UUID.randomUUID().toString());
            }
        }
    }
}
