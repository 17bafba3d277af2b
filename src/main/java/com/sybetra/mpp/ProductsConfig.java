/*
 * Products section of the client config; only the mpp entry is required and validated.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class ProductsConfig {
    @SerializedName("mcd")
    private McdConfig mcdConfig;
    @SerializedName("mpp")
    private MppConfig mppConfig;

    MppConfig getMppConfig() {
        return mppConfig;
    }

    void validate() throws MppException {
        if (mppConfig == null) {
            throw new MppException("Mpp config not found.", 512);
        }

        mppConfig.validate();
    }
}
