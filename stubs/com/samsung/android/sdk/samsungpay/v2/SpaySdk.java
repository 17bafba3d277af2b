// Stand-in for the Samsung Pay SDK's SpaySdk constants (the SDK is on no registry).
package com.samsung.android.sdk.samsungpay.v2;

public class SpaySdk {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;

    public enum ServiceType {
        /**
         * Only APP2APP here; the SDK's ServiceType also has INAPP_PAYMENT.
         */
        APP2APP
    }

    public enum Brand {
        MASTERCARD,
        VISA,
        AMERICANEXPRESS
    }
}
