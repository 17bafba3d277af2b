/*
 * Defines the library's numeric error codes as public int constants, and maps each code to a name
 * and a readable description through a private enum table. getName and getDescription both look
 * the code up with ErrorCodeInfo.fromCode and return an empty string when no entry matches, so a
 * code missing from the table gets "" for both. isErrorCode counts only positive numbers as
 * errors, and ErrorNotifier uses it to decide whether to notify at all.
 */
package com.sybetra.mpp;

public class MppErrorCode {

    public static final int OPERATION_CANCELLED_BY_USER = 1;
    public static final int STABLE_HARDWARE_ID_ERROR = 2;
    public static final int NOT_INITIALIZED = 101;
    public static final int OS_VERSION_NOT_SUPPORTED = 102;
    public static final int DEBUGGER_ATTACHED = 106;
    public static final int NO_NETWORK_CONNECTION = 109;
    public static final int SDK_DEBUG_IN_APP_RELEASE_NOT_ALLOWED = 112;
    public static final int GENERIC_NETWORK_PROBLEM = 201;
    public static final int NETWORK_TIMEOUT = 202;
    public static final int UNKNOWN_HOST = 204;
    public static final int SSL_HANDSHAKE_FAILED = 207;
    public static final int INCORRECT_SERVER_RESPONSE_CODE = 208;
    public static final int INTERNAL_ERROR = 501;
    public static final int VERSION_ROLLBACK = 503;
    public static final int INCORRECT_INPUT_DATA = 505;
    public static final int REMOTE_DATA_ERROR = 507;
    public static final int INTERNAL_SERVER_ERROR = 508;
    public static final int DATA_VALIDATION_ERROR = 601;
    public static final int HEADER_API_KEY_ID_ERROR = 603;
    public static final int HEADER_TRACE_ID_ERROR = 604;
    public static final int HEADER_SECRET_ERROR = 605;
    public static final int REMOTE_GATEWAY_TIMEOUT_ERROR = 606;
    public static final int MASTERCARD_TEMPORARY_UNAVAILABLE = 607;
    public static final int MASTERCARD_SETUP_ERROR = 608;
    public static final int GOOGLE_PAY_ERROR = 701;
    public static final int GOOGLE_PAY_TOKEN_NOT_FOUND = 702;
    public static final int GOOGLE_PAY_TOKEN_ALREADY_EXISTS = 703;
    public static final int SAMSUNG_PAY_ERROR = 801;
    public static final int SAMSUNG_PAY_TOKEN_NOT_FOUND = 802;
    public static final int SAMSUNG_PAY_TOKEN_ALREADY_EXISTS = 803;
    public static final int SAMSUNG_PAY_WALLET_ERROR = 804;
    public static final int SAMSUNG_PAY_PUSH_ERROR = 805;
    public static final int SAMSUNG_PAY_ERROR_VERIFY_CARD = 806;


    /**
     * Zero and negative values are not errors, including the -1 that NO_ERROR uses in the table
     * below, and ErrorNotifier skips the listener for them.
     */
    public static boolean isErrorCode(int errorCode) {
        return errorCode > 0;
    }

    /**
     * Returns the enum constant's name, not the public field's name. For example, getName(505)
     * gives INCORRECT_INPUT_DATA, and getName(0) gives an empty string because no entry has code
     * 0.
     */
    public static String getName(int errorCode) {
        ErrorCodeInfo errorCodeInfo = ErrorCodeInfo.fromCode(errorCode);
        return errorCodeInfo != null ? errorCodeInfo.name() : "";
    }

    /**
     * Same lookup as getName but returns the message, so getDescription(505) gives Some input data
     * is incorrect.
     */
    public static String getDescription(int errorCode) {
        ErrorCodeInfo errorCodeInfo = ErrorCodeInfo.fromCode(errorCode);
        return errorCodeInfo != null ? errorCodeInfo.getMessage() : "";
    }

    /**
     * Lookup table from code to message. Some entries have no matching public constant, such as
     * NO_ERROR -1, NOT_REGISTERED 103 and REMOTE_VALIDATION_ERROR 509. getName reports the
     * constant name, so renaming an entry changes its output. Codes must stay unique because the
     * lookup stops at the first match.
     */
    private enum ErrorCodeInfo {
        NO_ERROR(-1, "No error."),
        OPERATION_CANCELLED_BY_USER(1, "Operation cancelled by user."),
        STABLE_HARDWARE_ID_ERROR(2, "Failed to retrieve Google Pay Stable Hardware Id."),
        NOT_INITIALIZED(101, "Library is not initialized."),
        OS_VERSION_NOT_SUPPORTED(102, "Android versions below 4.4 (KitKat) is not supported."),
        NOT_REGISTERED(103, "App instance not registered. Invoke register first."),
        DEBUGGER_ATTACHED(106, "Debugger is attached. Debugger usage is not allowed."),
        GENERIC_NETWORK_PROBLEM(201, "Generic network problem occurred."),
        NETWORK_TIMEOUT(202, "Network connection timeout error."),
        UNKNOWN_HOST(204, "Host not found, please check internet connection and host URL."),
        SSL_HANDSHAKE_FAILED(207, "SSL handshake have failed, certificate is wrong or expired."),
        INTERNAL_ERROR(501, "Internal library error."),
        VERSION_ROLLBACK(503, "Library version rollback. Usage of later library versions is not allowed."),
        INCORRECT_INPUT_DATA(505, "Some input data is incorrect."),
        REMOTE_DATA_ERROR(507, "Library failed to process remote data."),
        INTERNAL_SERVER_ERROR(508, "Issue on the server side."),
        REMOTE_VALIDATION_ERROR(509, "Data validation error received from backend."),
        DATA_VALIDATION_ERROR(601, "Data validation error received from SybeTra Token Management."),
        HEADER_API_KEY_ID_ERROR(603, "Request header API key processing error received from SybeTra Token Management."),
        HEADER_TRACE_ID_ERROR(604, "Request header trace key processing error received from SybeTra Token Management."),
        HEADER_SECRET_ERROR(605, "Request header secret processing error received from SybeTra Token Management."),
        REMOTE_GATEWAY_TIMEOUT_ERROR(606, "Gateway timeout error received from SybeTra Token Management."),
        MASTERCARD_TEMPORARY_UNAVAILABLE(607, "Mastercard is temporary unavailable."),
        MASTERCARD_SETUP_ERROR(608, "Wrong protocol implementation between MPP and Mastercard or Issuer has been onboarded with invalid certificates."),
        GOOGLE_PAY_ERROR(701, "Google Pay error."),
        GOOGLE_PAY_TOKEN_NOT_FOUND(702, "Google Pay token for card not found."),
        GOOGLE_PAY_TOKEN_ALREADY_EXISTS(703, "Google Pay token for card already exists in the Wallet."),
        SAMSUNG_PAY_ERROR(801, "Samsung Pay error"),
        SAMSUNG_PAY_TOKEN_NOT_FOUND(802, "Samsung Pay token for card not found"),
        SAMSUNG_PAY_TOKEN_ALREADY_EXISTS(803, "Samsung Pay token for card already exists"),
        SAMSUNG_PAY_WALLET_ERROR(804, "General Samsung Pay wallet error"),
        SAMSUNG_PAY_PUSH_ERROR(805, "General Samsung Pay push error");

        /**
         * Compared against the values of the public constants; message is the text getDescription
         * returns.
         */
        final int code;
        final String message;

        /**
         * Scans values() in declaration order and returns the first entry whose code matches, or
         * null if none does; the public callers turn null into an empty string.
         */
        static ErrorCodeInfo fromCode(int code) {
            for (ErrorCodeInfo errorCodeInfo : values()) {
                if (errorCodeInfo.getCode() == code) {
                    return errorCodeInfo;
                }
            }
            return null;
        }

        ErrorCodeInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        int getCode() {
            return code;
        }

        String getMessage() {
            return message;
        }

    }

}
