package com.sybetra.mpp;

import com.google.gson.annotations.SerializedName;

/**
 * There are no setters. Each field is bound through its SerializedName, and a field the parser does
 * not set keeps its default of null.
 */
public class MppBillingAddress {

    /**
     * The city of the billing address.
     * @return String city
     */
    public String getCity() {
        return city;
    }

    /**
     * Country of the billing address.
     * @return String country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Country subdivision (like state) of the billing address.
     * @return String countrySubdivision
     */
    public String getCountrySubdivision() {
        return countrySubdivision;
    }

    /**
     * The first line of the billing address.
     * @return String line1
     */
    public String getLine1() {
        return line1;
    }

    /**
     * The second line of the billing address.
     * @return String line2
     */
    public String getLine2() {
        return line2;
    }

    /**
     * The postal code of the billing address.
     * @return String postalCode
     */
    public String getPostalCode() {
        return postalCode;
    }

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    @SerializedName("countrySubdivision")
    private String countrySubdivision;

    @SerializedName("line1")
    private String line1;

    @SerializedName("line2")
    private String line2;

    @SerializedName("postalCode")
    private String postalCode;
}
