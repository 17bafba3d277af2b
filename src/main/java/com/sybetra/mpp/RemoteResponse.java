package com.sybetra.mpp;

import json.JsonFieldName;

class RemoteResponse {
    @JsonFieldName("data")
    private com.google.gson.i_2 data;
    @JsonFieldName("error")
    private ErrorResponse error;

    private String traceId;

    com.google.gson.i_2 getData() {
        return data;
    }

    void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    ErrorResponse getError() {
        return error;
    }

    String getTraceId() {
        return traceId;
    }

    boolean hasError() {
        return error != null;
    }
}
