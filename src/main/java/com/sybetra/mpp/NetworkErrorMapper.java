/*
 * Turns a caught exception into an error response. It sorts the exception into a NetworkErrorType
 * and passes that type and the exception message to buildResponse, which subclasses implement to
 * produce their own response object.
 */
package com.sybetra.mpp;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLHandshakeException;

abstract class NetworkErrorMapper implements ErrorMapper {

    @Override
    public Object toErrorResponse(Exception exception) {
        // A null exception gives an empty message here and INTERNAL_ERROR below; a non-null
        // exception without a message passes null through.
        String errorMessage = (exception != null) ? exception.getMessage() : "";
        return buildResponse(toErrorType(exception), errorMessage);
    }

    abstract Object buildResponse(NetworkErrorType errorType, String errorMessage);

    /**
     * Check order matters: ConnectException and NoRouteToHostException extend SocketException, so
     * they are tested before the broader SocketException branch, which would otherwise catch them.
     */
    private NetworkErrorType toErrorType(Exception exception) {
        if (exception != null) {
            if (exception instanceof UnknownHostException) {
                return NetworkErrorType.UNKNOWN_HOST;
            }
            if (exception instanceof SocketTimeoutException) {
                return NetworkErrorType.NETWORK_TIMEOUT;
            }
            if (exception instanceof ConnectException) {
                // Matching ignores case, so a message containing Network is unreachable gives
                // NO_NETWORK_CONNECTION; any other connect failure is a generic network problem.
                if (exception.getMessage() != null &&
                        exception.getMessage().toLowerCase().contains("network is unreachable")) {
                    return NetworkErrorType.NO_NETWORK_CONNECTION;
                }
                return NetworkErrorType.GENERIC_NETWORK_PROBLEM;
            }
            if (exception instanceof NoRouteToHostException) {
                return NetworkErrorType.GENERIC_NETWORK_PROBLEM;
            }
            if (exception instanceof SocketException) {
                return NetworkErrorType.GENERIC_NETWORK_PROBLEM;
            }
            if (exception instanceof SSLHandshakeException) {
                return NetworkErrorType.SSL_HANDSHAKE_FAILED;
            }
            if (exception instanceof KeyManagementException) {
                return NetworkErrorType.SSL_KEY_MANAGEMENT_ERROR;
            }
            if (exception instanceof NoSuchAlgorithmException) {
                return NetworkErrorType.SSL_NO_SUCH_ALGORITHM;
            }
        }
        // Any exception type not listed above also ends here.
        return NetworkErrorType.INTERNAL_ERROR;
    }

}
