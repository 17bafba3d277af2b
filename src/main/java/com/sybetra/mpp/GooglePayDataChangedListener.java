/*
 * GooglePayManager wraps each one in a wallet data-changed listener that it registers.
 */
package com.sybetra.mpp;

/**
 * Told whenever the Google Pay wallet's token data changes.
 */
public interface GooglePayDataChangedListener {
    void onDataChanged();
}
