/*
 * Envelope of every token-management response: Gson fills data or error, and the trace id is
 * attached afterwards from the HTTP headers.
 */
package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

class RemoteResponse {
    @SerializedName("data")
    private com.google.gson.JsonElement data;
    @SerializedName("error")
    private ErrorResponse error;

    private String traceId;

    com.google.gson.JsonElement getData() {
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
