/*
 * Delivers token requestors as a raw List; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

import java.util.List;

/**
 * The list holds MppTokenRequestor items.
 */
public interface MppGetTokenRequestorsListener extends CoreListener {
    void onSuccess(List tokenRequestors);
}
