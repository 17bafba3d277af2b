// Stand-in for the Samsung Pay SDK's SamsungPay: the wallet is ready when the Samsung Pay app is
// installed on the (Robolectric) device, and answers with one in-memory wallet identity.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;

public class SamsungPay {
    public static final String WALLET_PACKAGE = "com.samsung.android.spay";
    private static final Bundle wallet = new Bundle();

    static {
        wallet.putString("walletDMId", UUID.randomUUID().toString());
        wallet.putString("deviceId", UUID.randomUUID().toString());
        wallet.putString("walletUserId", UUID.randomUUID().toString());
    }

    private final Context context;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        this.context = context;
    }

    public void getSamsungPayStatus(StatusListener listener) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            listener.onSuccess(SpaySdk.SPAY_READY, new Bundle());
        } catch (PackageManager.NameNotFoundException e) {
            listener.onSuccess(SpaySdk.SPAY_NOT_SUPPORTED, new Bundle());
        }
    }

    /** Answers with the requested keys of the wallet identity. */
    public void getWalletInfo(List<String> keys, StatusListener listener) {
        final Bundle info = new Bundle();
        for (String key : keys) {
            info.putString(key, wallet.getString(key));
        }
        listener.onSuccess(SpaySdk.SPAY_READY, info);
    }

    public void goToUpdatePage() {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(WALLET_PACKAGE));
    }

    public void activateSamsungPay() {
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(WALLET_PACKAGE));
    }
}
