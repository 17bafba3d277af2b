package com.sybetra.mpp;

import com.google.gson.Gson;

/**
 * Base type for request bodies. toJson serializes the subclass's own fields with the given Gson,
 * and each subclass supplies validate().
 */
abstract class RequestData {

    String toJson(Gson gson) {
        return gson.toJson(this);
    }

    abstract MppError validate();

    Object getResult() {
        return null;
    }

}
