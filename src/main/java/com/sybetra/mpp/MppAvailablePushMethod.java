package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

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

    @SerializedName("type")
    private MppPushMethod pushMethod;

    @SerializedName("uri")
    private String uri;
}
