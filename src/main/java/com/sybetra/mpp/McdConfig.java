/*
 * Gson model of the mcd product section, holding an issuer name and its own environments.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class McdConfig {
    @SerializedName("issuer_name")
    private String issuerName;
    @SerializedName("environments")
    private Environments environments;
}
