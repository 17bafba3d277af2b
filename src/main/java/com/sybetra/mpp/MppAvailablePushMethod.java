package com.sybetra.mpp;

import json.JsonFieldName;

/**
 * Read from JSON: the "type" field fills pushMethod, and "uri" fills uri.
 */
public class MppAvailablePushMethod {

    /**
     * Push method type.
     *
     * @return Type
     */
    public MppPushMethod getType() {
        return pushMethod;
    }

    /**
     * The URI of the push method.
     *
     * @return Uri
     */
    public String getUri() {
        return uri;
    }

    @JsonFieldName("type")
    private MppPushMethod pushMethod;

    @JsonFieldName("uri")
    private String uri;
}
