package com.sybetra.mpp;

interface ResultCallback {

    /**
     * Receives the result object of a completed operation.
     */
    void onSuccess(Object response);

    /**
     * Provides error codes.
     *
     * @param errorCode Error code.
     *
     * @see MppErrorCode
     */
    void onError(Integer errorCode);

}
