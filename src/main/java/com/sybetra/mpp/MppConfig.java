/*
 * MPP product section of the client config, reached through ProductsConfig; its environments
 * decide which API keys and URL requests use.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class MppConfig {
    @SerializedName("samsung_pay_service_id")
    private String samsungPayServiceId;
    @SerializedName("environments")
    private Environments environments;
    @SerializedName("issuer_name")
    private String issuerName;

    EnvironmentConfig getEnvironmentConfig() {
        // Requires environments to be non-null, which validate checks; it returns the prod entry
        // through getSelected.
        return environments.getSelected();
    }

    String getSamsungPayServiceId() {
        return samsungPayServiceId;
    }

    void validate() throws MppException {
        if (environments == null) {
            throw new MppException("Environments config not found.", 512);
        }

        environments.validate();
    }
}
