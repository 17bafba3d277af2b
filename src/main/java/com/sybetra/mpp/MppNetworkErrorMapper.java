package com.sybetra.mpp;

/**
 * Maps each network failure type to an MppError code. Three SSL and internal types share 501. A
 * type not listed here maps to null.
 */
class MppNetworkErrorMapper extends NetworkErrorMapper {

    @Override
    public MppError buildResponse(NetworkErrorType type, String message) {
        switch (type) {
            case UNKNOWN_HOST:
                return new MppErrorImpl(204, message);
            case NETWORK_TIMEOUT:
                return new MppErrorImpl(202, message);
            case NO_NETWORK_CONNECTION:
                return new MppErrorImpl(109, message);
            case GENERIC_NETWORK_PROBLEM:
                return new MppErrorImpl(201, message);
            case SSL_HANDSHAKE_FAILED:
                return new MppErrorImpl(207, message);
            case SSL_NO_SUCH_ALGORITHM:
            case SSL_KEY_MANAGEMENT_ERROR:
            case INTERNAL_ERROR:
                return new MppErrorImpl(501, message);
        }
        return null;
    }
}
