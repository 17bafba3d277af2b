/*
 * This is the process-wide holder of one SharedPreferences file. initialize creates it once,
 * getInstance hands it out, and every read and write goes straight to the file. getInstance
 * returns null before initialize and again after release, so callers must initialize first.
 */
package com.sybetra.mpp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, in one private SharedPreferences file. release wipes them and drops the
 * instance, so the next initialize starts afresh.
 */
final class PreferencesStore {
    private static PreferencesStore instance;

    private final SharedPreferences preferences;

    private PreferencesStore(Context context) {
        // Using the application context keeps the store from holding on to an activity that passed
        // in its own context.
        preferences = context.getApplicationContext().getSharedPreferences("mpp_preferences", Context.MODE_PRIVATE);
    }

    static synchronized void initialize(Context context) {
        // Later calls keep the first instance and ignore the context they pass.
        if (instance == null) {
            instance = new PreferencesStore(context);
        }
    }

    static synchronized PreferencesStore getInstance() {
        return instance;
    }

    boolean contains(String key) {
        return preferences.contains(key);
    }

    String getString(String key) {
        return preferences.getString(key, null);
    }

    void putString(String key, String value) {
        // apply writes to disk in the background, but a getString right after still sees the new
        // value from memory.
        preferences.edit().putString(key, value).apply();
    }

    void release() {
        preferences.edit().clear().apply();
        synchronized (PreferencesStore.class) {
            instance = null;
        }
    }
}
