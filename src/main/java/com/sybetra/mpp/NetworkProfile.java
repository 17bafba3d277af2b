/*
 * Mutable holder that pairs a profile name with its payment network; both are set through setters.
 */
package com.sybetra.mpp;

class NetworkProfile {

    private String name;

    private MppPaymentNetwork paymentNetwork;

    String getName() {
        return name;
    }

    void setPaymentNetwork(MppPaymentNetwork paymentNetwork) {
        this.paymentNetwork = paymentNetwork;
    }

    void setName(String name) {
        this.name = name;
    }

    MppPaymentNetwork getPaymentNetwork() {
        return paymentNetwork;
    }

}
