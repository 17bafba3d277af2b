/*
 * Holds only shared RequestCommand instances, and request classes return one of them from
 * getEndpoint, as ActivateRequest returns ACTIVATE. The Google Pay and Samsung Pay groups each
 * name tokens, OEM tokenization data and activation code. Each of these comes in a _SECRET and an
 * _ENCRYPTED form, and the receipt pair carries no wallet prefix.
 */
package com.sybetra.mpp;

/**
 * Endpoint names, appended to the configured server URL. Each name is its constant's own name.
 */
final class ApiEndpoints {
    static final RequestCommand GOOGLE_PAY_GET_TOKENS_SECRET = new RequestCommand("GOOGLE_PAY_GET_TOKENS_SECRET");
    static final RequestCommand GOOGLE_PAY_GET_TOKENS_ENCRYPTED = new RequestCommand("GOOGLE_PAY_GET_TOKENS_ENCRYPTED");
    static final RequestCommand GOOGLE_PAY_OEM_TOKENIZATION_DATA_SECRET = new RequestCommand("GOOGLE_PAY_OEM_TOKENIZATION_DATA_SECRET");
    static final RequestCommand GOOGLE_PAY_OEM_TOKENIZATION_DATA_ENCRYPTED = new RequestCommand("GOOGLE_PAY_OEM_TOKENIZATION_DATA_ENCRYPTED");
    static final RequestCommand GOOGLE_PAY_ACTIVATION_CODE_SECRET = new RequestCommand("GOOGLE_PAY_ACTIVATION_CODE_SECRET");
    static final RequestCommand GOOGLE_PAY_ACTIVATION_CODE_ENCRYPTED = new RequestCommand("GOOGLE_PAY_ACTIVATION_CODE_ENCRYPTED");
    static final RequestCommand SAMSUNG_PAY_GET_TOKENS_SECRET = new RequestCommand("SAMSUNG_PAY_GET_TOKENS_SECRET");
    static final RequestCommand SAMSUNG_PAY_GET_TOKENS_ENCRYPTED = new RequestCommand("SAMSUNG_PAY_GET_TOKENS_ENCRYPTED");
    static final RequestCommand SAMSUNG_PAY_OEM_TOKENIZATION_DATA_SECRET = new RequestCommand("SAMSUNG_PAY_OEM_TOKENIZATION_DATA_SECRET");
    static final RequestCommand SAMSUNG_PAY_OEM_TOKENIZATION_DATA_ENCRYPTED = new RequestCommand("SAMSUNG_PAY_OEM_TOKENIZATION_DATA_ENCRYPTED");
    static final RequestCommand SAMSUNG_PAY_ACTIVATION_CODE_SECRET = new RequestCommand("SAMSUNG_PAY_ACTIVATION_CODE_SECRET");
    static final RequestCommand SAMSUNG_PAY_ACTIVATION_CODE_ENCRYPTED = new RequestCommand("SAMSUNG_PAY_ACTIVATION_CODE_ENCRYPTED");
    static final RequestCommand GET_TOKENIZATION_RECEIPT_SECRET = new RequestCommand("GET_TOKENIZATION_RECEIPT_SECRET");
    static final RequestCommand GET_TOKENIZATION_RECEIPT_ENCRYPTED = new RequestCommand("GET_TOKENIZATION_RECEIPT_ENCRYPTED");
    /**
     * Written in camel case, unlike the rest. With the two below it makes three different names,
     * so swapping one for another changes the endpoint called.
     */
    static final RequestCommand tokenRequestors = new RequestCommand("tokenRequestors");
    static final RequestCommand GET_TOKEN_REQUESTORS = new RequestCommand("GET_TOKEN_REQUESTORS");
    static final RequestCommand TOKEN_REQUESTORS = new RequestCommand("TOKEN_REQUESTORS");
    static final RequestCommand GET_ASSET = new RequestCommand("GET_ASSET");
    static final RequestCommand ACTIVATE = new RequestCommand("ACTIVATE");

    /**
     * Private and empty, so no instance can be made from outside; only the static constants are
     * used.
     */
    private ApiEndpoints() {
    }
}
