/*
 * Holds the country code and the short and long country names from a country-info reply behind the
 * IKandyAreaCode getters. Values are set only by the constructor and stored as given, nulls
 * included.
 */
package com.ixroto.kandy.core.location.model;

import com.ixroto.kandy.api.services.location.IKandyAreaCode;

public final class CountryCodeResponse implements IKandyAreaCode {

    private String countryCode;
    private String countryNameShort;
    private String countryNameLong;

    /**
     * Argument order is code, short name, long name, matching how CountryInfoResponseHandler calls
     * it.
     */
    public CountryCodeResponse(String countryCode, String countryNameShort, String countryNameLong) {
        this.countryCode = countryCode;
        this.countryNameShort = countryNameShort;
        this.countryNameLong = countryNameLong;
    }


    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCountryNameLong() {
        return countryNameLong;
    }

    @Override
    public String getCountryNameShort() {
        return countryNameShort;
    }

    @Override
    public String toString() {
        return "CountryCodeResponse [countryCode=" + countryCode + ", countryNameShort=" + countryNameShort + ", countryNameLong="
                + countryNameLong + "]";
    }

}
