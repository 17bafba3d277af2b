/*
 * Holds one HTTP reply: the status code and the header map, both fixed at construction, plus body
 * bytes that are set afterwards.
 */
package com.sybetra.mpp;

import java.util.List;
import java.util.Map;

class HttpResponse {

    private final int statusCode;

    private Map headers;

    private byte[] body;

    void setBody(byte[] body) {
        this.body = body;
    }

    byte[] getBody() {
        return body;
    }

    HttpResponse(int code, Map<String, List<String>> headers) {
        statusCode = code;
        this.headers = headers;
    }

    Map getHeaders() {
        return headers;
    }

    int getStatusCode() {
        return statusCode;
    }

}
