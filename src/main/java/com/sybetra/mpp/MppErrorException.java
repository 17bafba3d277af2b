/*
 * Base for exceptions that also carry an MppError built from the same message and code, which
 * subclasses expose.
 */
package com.sybetra.mpp;

abstract class MppErrorException extends Exception {
    protected final MppError mMppError;

    MppErrorException(String message, int errorCode) {
        super(message);
        mMppError = new MppErrorImpl(errorCode, message);
    }

    abstract MppError getMppError();
}
