package com.sybetra.mpp;

/**
 * Describes a failure reported by the SDK. getGoogleApiErrorCode is deprecated;
 * getWalletApiErrorCode is the one to read.
 */
public interface MppError {

    /**
     * Returns error code
     *
     * @return int
     */
    int getCode();

    /**
     * Returns error message
     *
     * @return String
     */
    String getMessage();

    /**
     * Returns error name
     *
     * @return String
     */
    String getName();

    /**
     * Returns trace ID.
     *
     * @return String
     */
    String getTraceId();

    /**
     * Returns Google API error code (deprecated)
     *
     * @return int
     */
    @Deprecated
    int getGoogleApiErrorCode();

    /**
     * Returns wallet API error code.
     *
     * @return int
     */
    int getWalletApiErrorCode();
}
