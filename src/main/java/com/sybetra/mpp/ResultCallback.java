package com.sybetra.mpp;

interface ResultCallback<T> {

    /**
     * Receives the result object of a completed operation.
     */
    void onSuccess(T response);

    /**
     * Provides error codes.
     *
     * @param errorCode Error code.
     *
     * @see MppErrorCode
     */
    void onError(Integer errorCode);

}
