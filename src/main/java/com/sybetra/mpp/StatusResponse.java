package com.sybetra.mpp;

class StatusResponse implements Validatable
{
    @r7.c_2("success")
    private boolean success;

    @r7.c_2("message")
    private String message;


    String getMessage()
    {
        return message;
    }

    boolean isSuccess()
    {
        return success;
    }

    /**
     * Always reports no error. The success and message fields are never checked.
     */
    @Override
    public MppError validate()
    {
        return null;
    }
}
