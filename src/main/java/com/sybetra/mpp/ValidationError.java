/*
 * Gson-filled pair that names one field and gives its message; both are read-only after parsing.
 */
package com.sybetra.mpp;

class ValidationError {

    @com.google.gson.annotations.SerializedName("field")
    private String field;

    @com.google.gson.annotations.SerializedName("message")
    private String message;

    String getField() {
        return field;
    }

    String getMessage() {
        return message;
    }
}
