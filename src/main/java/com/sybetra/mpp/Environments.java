/*
 * Holds the test, preprod and prod environment configs from the config file and resolves which one
 * requests use.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class Environments {
    @SerializedName("test")
    private EnvironmentConfig testEnvironment;
    @SerializedName("preprod")
    private EnvironmentConfig preprodEnvironment;
    @SerializedName("prod")
    private EnvironmentConfig prodEnvironment;

    /**
     * Cached choice, filled lazily by getSelected.
     */
    private EnvironmentConfig selected;

    // Falls back to the production environment when none is selected
    EnvironmentConfig getSelected() {
        if (selected == null) {
            selected = prodEnvironment;
        }

        return selected;
    }

    void validate() throws MppException {
        // Validation goes through getSelected, so it also fixes the selection to prod; a missing
        // prod entry fails here.
        final EnvironmentConfig selected = getSelected();
        if (selected == null) {
            throw new MppException("Environment config not found.", 512);
        }

        selected.validate();
    }
}
