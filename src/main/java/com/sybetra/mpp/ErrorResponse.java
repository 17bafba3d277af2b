package com.sybetra.mpp;

import json.JsonFieldName;

class ErrorResponse {
    @JsonFieldName("code")
    private MppRemoteErrorCode code;
    @JsonFieldName("description")
    private String description;
    @JsonFieldName("fieldErrors")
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
