package com.sybetra.mpp;

import json.JsonFieldName;

class Environments {
    @JsonFieldName("test")
    private EnvironmentConfig testEnvironment;
    @JsonFieldName("preprod")
    private EnvironmentConfig preprodEnvironment;
    @JsonFieldName("prod")
    private EnvironmentConfig prodEnvironment;

    private EnvironmentConfig selected;

    // Falls back to the production environment when none is selected
    EnvironmentConfig getSelected() {
        if (selected == null) {
            selected = prodEnvironment;
        }

        return selected;
    }

    void validate() throws MppException {
        final EnvironmentConfig selected = getSelected();
        if (selected == null) {
            throw new MppException("Environment config not found.", 512);
        }

        selected.validate();
    }
}
