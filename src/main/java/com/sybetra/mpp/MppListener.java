/*
 * Plain success callback with no payload; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

public interface MppListener extends CoreListener {
    void onSuccess();
}
