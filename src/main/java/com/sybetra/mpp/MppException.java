/*
 * Exception whose constructor passes a message and error code to its parent; getMppError returns
 * the parent's mMppError field.
 */
package com.sybetra.mpp;

public class MppException extends MppErrorException {

    MppException(String errorMessage, int errorCode) {
        super(errorMessage, errorCode);
    }

    @Override
    public MppError getMppError() {
        return mMppError;
    }

}
