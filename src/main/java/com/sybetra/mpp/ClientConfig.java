/*
 * Root of the Gson-loaded client configuration; validate walks down through products, MPP config
 * and environments, throwing MppException at the first missing piece.
 */
package com.sybetra.mpp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

class ClientConfig {
    @SerializedName("client_name")
    private String clientName;
    @SerializedName("products")
    private ProductsConfig products;

    String getClientName() {
        return clientName;
    }

    /**
     * Expects validate to have passed, because products is not checked for null here.
     */
    MppConfig getMppConfig() {
        return products.getMppConfig();
    }

    /**
     * A blank client name is rejected before products are looked at.
     */
    void validate() throws MppException {
        if (TextUtils.isEmpty(clientName)) {
            throw new MppException("Client config not valid.", 512);
        }

        if (products == null) {
            throw new MppException("Products config not found.", 512);
        }

        products.validate();
    }

    /**
     * Environments has no setter for its selection, so prod stays selected.
     */
    void initialize() {
    }
}
