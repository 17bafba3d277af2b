/*
 * Gson model of the error object in a remote response: a code, a description and optional
 * per-field validation errors, read by MppErrorMapper.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class ErrorResponse {
    /**
     * A code absent from the response, or one Gson cannot map to an enum constant, is null here,
     * and the mapper turns it into INTERNAL_SERVER_ERROR.
     */
    @SerializedName("code")
    private MppRemoteErrorCode code;
    @SerializedName("description")
    private String description;
    @SerializedName("fieldErrors")
    private ValidationError[] fieldErrors;

    MppRemoteErrorCode getCode() {
        return code;
    }

    String getDescription() {
        return description;
    }

    ValidationError[] getFieldErrors() {
        return fieldErrors;
    }
}
