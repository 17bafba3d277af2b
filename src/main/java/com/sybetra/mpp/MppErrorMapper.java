/*
 * Turns the error object of a remote response into an MppError for callers, keeping the response
 * trace id. Several remote codes collapse into one local code per area: API key id header, secret
 * header, trace id header, timeout, validation and card-network setup. Anything unmatched becomes
 * INTERNAL_SERVER_ERROR.
 */
package com.sybetra.mpp;

final class MppErrorMapper {

    private static final String TAG = "j1";

    private MppErrorMapper() { }

    static MppError fromRemoteError(ErrorResponse errorResponse, String traceId) {
        // A response flagged as an error but lacking an error body maps to INTERNAL_ERROR with no
        // description.
        if (errorResponse == null) {
            return new MppErrorImpl(MppErrorCode.INTERNAL_ERROR, null, traceId);
        }

        MppLogger.log(TAG, "wrap(): errorCode= %s, description= %s",
            errorResponse.getCode(), errorResponse.getDescription());

        // This null check must come before the switch, which would throw on a null enum.
        if (errorResponse.getCode() == null) {
            return new MppErrorImpl(MppErrorCode.INTERNAL_SERVER_ERROR, errorResponse.getDescription(), traceId);
        }

        switch (errorResponse.getCode()) {
            case MEA_API_KEY_ID_HEADER_IS_MISSING:
            case MEA_API_KEY_ID_HEADER_INVALID_FORMAT:
            case MEA_API_KEY_ID_HEADER_INVALID_VALUE:
            case MEA_API_KEY_ID_HEADER_IS_BLOCKED:
            case MEA_API_KEY_ID_HEADER_MAX_SIMULTANEOUS_CONNECTIONS_EXCEEDED:
                return createError(MppErrorCode.HEADER_API_KEY_ID_ERROR, errorResponse.getDescription(), traceId);

            case MEA_SECRET_HEADER_IS_MISSING:
            case MEA_SECRET_HEADER_INVALID_VALUE:
                return createError(MppErrorCode.HEADER_SECRET_ERROR, errorResponse.getDescription(), traceId);

            case MEA_TRACE_ID_HEADER_IS_MISSING:
            case MEA_TRACE_ID_HEADER_INVALID_FORMAT:
            case MEA_TRACE_ID_HEADER_DUPLICATE_REQUEST:
                return createError(MppErrorCode.HEADER_TRACE_ID_ERROR, errorResponse.getDescription(), traceId);

            case GATEWAY_TIMEOUT:
                return createError(MppErrorCode.REMOTE_GATEWAY_TIMEOUT_ERROR, errorResponse.getDescription(), traceId);

            case VALIDATION_FAILED:
                String desc;

                // Field errors are appended to the description. Example: description "Invalid"
                // with field cardId and message "too long" gives "Invalid; cardId; too long".
                if (errorResponse.getFieldErrors() != null && errorResponse.getFieldErrors().length > 0) {
                    final StringBuilder fieldErrorsDesc = new StringBuilder();
                    fieldErrorsDesc.append(errorResponse.getDescription());

                    for (ValidationError fieldError : errorResponse.getFieldErrors()) {
                        fieldErrorsDesc.append("; ").append(fieldError.getField()).append("; ").append(fieldError.getMessage());
                    }

                    desc = fieldErrorsDesc.toString();
                } else {
                    desc = errorResponse.getDescription();
                }

                return createError(MppErrorCode.DATA_VALIDATION_ERROR, desc, traceId);

            // Card-network config and validation failures map to one setup error, while a
            // temporary outage gets its own code.
            case MASTERCARD_INVALID_SECURITY_CONFIG:
            case MASTERCARD_VALIDATION_FAILED:
                return createError(MppErrorCode.MASTERCARD_SETUP_ERROR, errorResponse.getDescription(), traceId);

            case MASTERCARD_TEMPORARY_UNAVAILABLE:
                return createError(MppErrorCode.MASTERCARD_TEMPORARY_UNAVAILABLE, errorResponse.getDescription(), traceId);
        }

        // Reached for every code the switch does not return for.
        return createError(MppErrorCode.INTERNAL_SERVER_ERROR, errorResponse.getDescription(), traceId);
    }

    private static MppError createError(int errorCode, String errorDesc, String traceId) {
        return new MppErrorImpl(errorCode, errorDesc, traceId);
    }
}
