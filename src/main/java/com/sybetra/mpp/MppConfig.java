package com.sybetra.mpp;

import json.JsonFieldName;

class MppConfig {
    @JsonFieldName("samsung_pay_service_id")
    private String samsungPayServiceId;
    @JsonFieldName("environments")
    private Environments environments;
    @JsonFieldName("issuer_name")
    private String issuerName;

    EnvironmentConfig getEnvironmentConfig() {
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
