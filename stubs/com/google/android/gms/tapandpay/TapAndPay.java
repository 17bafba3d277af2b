// Stand-in for Google Play services' TapAndPay entry point (play-services-tapandpay is served
// nowhere reachable). getClient hands out the one in-memory wallet of this process.
package com.google.android.gms.tapandpay;

import android.content.Context;

public interface TapAndPay {
    String EXTRA_ISSUER_TOKEN_ID = "extra_issuer_token_id";

    static TapAndPayClient getClient(Context context) {
        return TapAndPayClient.wallet(context);
    }

    interface DataChangedListener {
        void onDataChanged();
    }
}
