package com.sybetra.mpp;

import json.JsonFieldName;

class ProductsConfig {
    @JsonFieldName("mcd")
    private McdConfig mcdConfig;
    @JsonFieldName("mpp")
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
