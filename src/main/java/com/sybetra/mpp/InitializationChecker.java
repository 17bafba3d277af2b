/*
 * Gates SDK start-up. check() runs findError's checks in a fixed order, passes the result and the
 * caller's listener to ErrorNotifier, and returns the same code. Only the last check touches
 * persistent state: it records the running SDK version code, and only once every earlier check has
 * passed. create() calls check with a null listener and relies on the returned code alone.
 */
package com.sybetra.mpp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Checks the environment before the SDK starts. Returns the first error code found (also reported
 * to the listener when one is given) or -1 when everything passes:
 * 102 Android below 4.4, 106 debugger attached, 112 a debug SDK build inside a non-debuggable app,
 * 503 an SDK older than the one that ran before (the last version code is kept in PreferencesStore).
 */
final class InitializationChecker {

    private static final String VERSION_CODE_KEY = "SDK_VERSION_CODE";

    private InitializationChecker() {
    }

    static int check(Context context, CoreListener listener) {
        final int errorCode = findError(context);
        ErrorNotifier.notifyErrorCode(listener, errorCode);
        return errorCode;
    }

    private static int findError(Context context) {
        // The first failure wins, so on an Android 4.3 device with a debugger attached only the OS
        // code is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return MppErrorCode.OS_VERSION_NOT_SUPPORTED;
        }

        if (NfcDeviceChecks.isDebuggerAttached()) {
            return MppErrorCode.DEBUGGER_ATTACHED;
        }

        final boolean appDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Worked case: an SDK build type "debug" inside an app without FLAG_DEBUGGABLE fails here,
        // while a "release" SDK build passes whatever the app's flags are.
        if (!"release".equals(MeaPushProvisioning.Configuration.buildType()) && !appDebuggable) {
            return MppErrorCode.SDK_DEBUG_IN_APP_RELEASE_NOT_ALLOWED;
        }

        PreferencesStore.initialize(context);
        final PreferencesStore preferences = PreferencesStore.getInstance();
        final int versionCode = MeaPushProvisioning.Configuration.versionCode();
        final String storedVersionCode = preferences.getString(VERSION_CODE_KEY);
        // Example: a stored 12 with a running 11 returns the rollback code, and a stored 11 with a
        // running 12 passes. On rollback the stored 12 is left in place, so each later start fails
        // the same way until that preference changes.
        if (storedVersionCode != null && Integer.parseInt(storedVersionCode) > versionCode) {
            return MppErrorCode.VERSION_ROLLBACK;
        }
        // Written only after every check has passed, so an equal or newer version becomes the new
        // baseline.
        preferences.putString(VERSION_CODE_KEY, String.valueOf(versionCode));

        return -1;
    }
}
