package com.sybetra.mpp;

import serialization.JsonFieldName;

/**
 * The JSON value comes from each annotation, so keep it unchanged if a constant is renamed.
 */
public enum MppIntent {

    @JsonFieldName(value = "PUSH_PROV_MOBILE")
    PUSH_PROV_MOBILE,

    @JsonFieldName(value = "PUSH_PROV_ONFILE")
    PUSH_PROV_ONFILE,

    @JsonFieldName(value = "PUSH_PROV_CROSS_USER")
    PUSH_PROV_CROSS_USER,

    @JsonFieldName(value = "PUSH_PROV_CROSS_DEVICE")
    PUSH_PROV_CROSS_DEVICE

}
