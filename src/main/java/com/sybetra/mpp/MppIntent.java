/*
 * Intent values exchanged as JSON. Each constant's @SerializedName equals its own name, so Gson
 * reads and writes the plain constant name.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

public enum MppIntent {

    @SerializedName(value = "PUSH_PROV_MOBILE")
    PUSH_PROV_MOBILE,

    @SerializedName(value = "PUSH_PROV_ONFILE")
    PUSH_PROV_ONFILE,

    @SerializedName(value = "PUSH_PROV_CROSS_USER")
    PUSH_PROV_CROSS_USER,

    @SerializedName(value = "PUSH_PROV_CROSS_DEVICE")
    PUSH_PROV_CROSS_DEVICE

}
