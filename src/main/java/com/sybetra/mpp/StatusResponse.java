/*
 * Gson-mapped status reply holding a success flag and a message; validate always returns null, so
 * every parsed reply passes validation.
 */
package com.sybetra.mpp;

class StatusResponse implements Validatable
{
    @com.google.gson.annotations.SerializedName("success")
    private boolean success;

    @com.google.gson.annotations.SerializedName("message")
    private String message;


    String getMessage()
    {
        return message;
    }

    boolean isSuccess()
    {
        return success;
    }

    @Override
    public MppError validate()
    {
        return null;
    }
}
