/*
 * Delivers an array of MppMediaContent items; failures arrive through CoreListener.
 */
package com.sybetra.mpp;

public interface MppGetAssetListener extends CoreListener {
    void onSuccess(MppMediaContent[] mediaContents);
}
