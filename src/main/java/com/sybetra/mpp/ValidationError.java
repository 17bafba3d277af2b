package com.sybetra.mpp;

/**
 * One field-level error, read from the JSON keys "field" and "message". It has no setters, so its
 * values come only from deserialization.
 */
class ValidationError {

    @serialization.JsonFieldName("field")
    private String field;

    @serialization.JsonFieldName("message")
    private String message;

    String getField() {
        return field;
    }

    String getMessage() {
        return message;
    }
}
