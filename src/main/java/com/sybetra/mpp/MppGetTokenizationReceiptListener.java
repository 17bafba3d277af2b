/*
 * Delivers a tokenization receipt string plus a raw List of push methods.
 */
package com.sybetra.mpp;

import java.util.List;

/**
 * The list holds MppAvailablePushMethod items.
 */
public interface MppGetTokenizationReceiptListener extends CoreListener {
    void onSuccess(String receipt, List availablePushMethods);
}
