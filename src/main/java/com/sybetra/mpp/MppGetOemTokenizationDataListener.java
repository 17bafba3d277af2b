/*
 * Delivers the OEM opaque card, last four digits, network, billing address and token IDs in one
 * call.
 */
package com.sybetra.mpp;

import java.util.List;

public interface MppGetOemTokenizationDataListener extends CoreListener {
    void onSuccess(String opaquePaymentCard, String lastFourDigits, MppPaymentNetwork paymentNetwork,
                   MppBillingAddress billingAddress, List<String> tokenIds);
}
