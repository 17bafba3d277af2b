// Stand-in for Google Play services' UserAddress: the billing address sent with a pushed card (the
// wallet stand-in reads none of it, so nothing is kept).
package com.google.android.gms.tapandpay.issuer;

public class UserAddress {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setAddress1(String value) { return this; }

        public Builder setAddress2(String value) { return this; }

        public Builder setAdministrativeArea(String value) { return this; }

        public Builder setCountryCode(String value) { return this; }

        public Builder setLocality(String value) { return this; }

        public Builder setName(String value) { return this; }

        public Builder setPhoneNumber(String value) { return this; }

        public Builder setPostalCode(String value) { return this; }

        public UserAddress build() { return new UserAddress(); }
    }
}
