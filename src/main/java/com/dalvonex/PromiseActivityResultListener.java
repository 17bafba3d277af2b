/*
 * Routes Android activity results either to promises waiting on a request code or, when none wait,
 * to the SDK's Google Pay result handler. A caller registers a promise with addPendingPromise
 * before it starts an activity. onActivityResult then removes every promise stored under that code
 * and resolves each one with whether the result was RESULT_OK. The shared map is only read or
 * changed inside synchronized methods, so registrations and results coming from different threads
 * do not interleave.
 */
package com.dalvonex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.sybetra.mpp.MeaPushProvisioning;
import com.sybetra.mpp.MppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PromiseActivityResultListener extends BaseActivityEventListener {
    private static final String tag = "b";

    /**
     * One request code can hold several waiting promises. Its list is created lazily on the first
     * add.
     */
    private final Map<Integer, List<Promise>> pendingPromises = new HashMap<>();

    synchronized void addPendingPromise(int requestCode, Promise promise) {
        List<Promise> promises = pendingPromises.get(requestCode);
        if (promises == null) {
            promises = new ArrayList<>();
            pendingPromises.put(requestCode, promises);
        }

        promises.add(promise);
    }

    /**
     * The entry is removed before any promise is resolved, so each promise settles once. For
     * example, two promises under code 7 with RESULT_CANCELED both resolve false, and a later
     * result for 7 falls through to the SDK handler.
     */
    private synchronized boolean resolveActivityResultPromises(int requestCode, int resultCode) {
        boolean result = false;

        List<Promise> promises = pendingPromises.remove(requestCode);
        if (promises != null) {
            Log.d(tag, "resolveActivityResultPromises(" + requestCode + ", " + resultCode + ")");
            for (Promise promise : promises) {
                promise.resolve(resultCode == Activity.RESULT_OK);
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult(" + activity + ", " + requestCode + ",  " + resultCode + ", " + data);
        try {
            // Pending promises take precedence, so only request codes nobody is waiting on reach
            // the SDK handler. Its MppException is logged, not rethrown.
            if (resolveActivityResultPromises(requestCode, resultCode)) {
                Log.d(tag, "onActivityResult() successfully handled by resolveActivityResultPromises()");
            }
            else if (MeaPushProvisioning.GooglePay.handleOnActivityResult(requestCode, resultCode, data, activity)) {
                Log.d(tag, "onActivityResult() data successfully handled by MPP SDK");
            }
            else {
                Log.w(tag, "onActivityResult() data was not handled by MPP SDK");
            }
        }
        catch (MppException e) {
            Log.e(PromiseActivityResultListener.tag, "handleOnActivityResult() failed.", e);
        }
    }
}
