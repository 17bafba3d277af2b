/*
 * The type is generic over the result, so the value getResult returns passes to onResult
 * unchanged.
 */
package com.sybetra.mpp;

/**
 * The three steps MppAsyncTask runs: onPreExecute and onResult on the main thread, getResult on a
 * worker thread.
 */
interface PreExecuteListener<T> {
    void onPreExecute();

    T getResult();

    void onResult(T result);
}
