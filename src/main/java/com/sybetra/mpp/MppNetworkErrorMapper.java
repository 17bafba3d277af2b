/*
 * Converts a network failure category and its message into an MppErrorImpl with the matching code.
 * The message is passed on unchanged.
 */
package com.sybetra.mpp;

/**
 * Maps each network failure type to an MppError code. Three SSL and internal types share 501. A
 * type not listed here maps to null.
 */
class MppNetworkErrorMapper extends NetworkErrorMapper {

    @Override
    public MppError buildResponse(NetworkErrorType type, String message) {
        // A null type makes the enum switch throw NullPointerException, so the null return below
        // is reached only for an unlisted, non-null type.
        switch (type) {
            case UNKNOWN_HOST:
                return new MppErrorImpl(MppErrorCode.UNKNOWN_HOST, message);
            case NETWORK_TIMEOUT:
                return new MppErrorImpl(MppErrorCode.NETWORK_TIMEOUT, message);
            case NO_NETWORK_CONNECTION:
                return new MppErrorImpl(MppErrorCode.NO_NETWORK_CONNECTION, message);
            case GENERIC_NETWORK_PROBLEM:
                return new MppErrorImpl(MppErrorCode.GENERIC_NETWORK_PROBLEM, message);
            case SSL_HANDSHAKE_FAILED:
                return new MppErrorImpl(MppErrorCode.SSL_HANDSHAKE_FAILED, message);
            case SSL_NO_SUCH_ALGORITHM:
            case SSL_KEY_MANAGEMENT_ERROR:
            case INTERNAL_ERROR:
                return new MppErrorImpl(MppErrorCode.INTERNAL_ERROR, message);
        }
        return null;
    }
}
