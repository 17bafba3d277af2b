/*
 * Callback that hands the caller a PendingIntent; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

import android.app.PendingIntent;

public interface GooglePayPendingIntentListener extends CoreListener {
    void onSuccess(PendingIntent pendingIntent);
}
