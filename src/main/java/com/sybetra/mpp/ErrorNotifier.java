/*
 * Static helpers that pass an MppError to a CoreListener's onFailure, first wrapping a raw code,
 * or a missing error, in an MppErrorImpl.
 */
package com.sybetra.mpp;

final class ErrorNotifier {

    static void notifyFailure(CoreListener listener, MppError error) {
        if (listener != null) {
            if (error != null) {
                listener.onFailure(error);
            } else {
                // A null error still reaches the listener as a failure: INTERNAL_ERROR with the
                // text Unknown error.
                listener.onFailure(new MppErrorImpl(MppErrorCode.INTERNAL_ERROR, "Unknown error."));
            }
        }
    }

    static void notifyErrorCode(CoreListener listener, int errorCode) {
        // Zero and negative codes are dropped without calling the listener, because isErrorCode
        // accepts only positive values.
        if (listener == null || !MppErrorCode.isErrorCode(errorCode)) {
            return;
        }
        notifyFailure(listener, new MppErrorImpl(errorCode));
    }

    static void notifyErrorCode(CoreListener listener, int errorCode, String errorMessage) {
        if (listener == null || !MppErrorCode.isErrorCode(errorCode)) {
            return;
        }
        notifyFailure(listener, new MppErrorImpl(errorCode, errorMessage));
    }

    private ErrorNotifier() {
        // Avoid direct instantiation.
    }

}
