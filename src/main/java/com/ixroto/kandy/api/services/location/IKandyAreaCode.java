package com.ixroto.kandy.api.services.location;

/**
 * Holds the country information for the current device.
 */
public interface IKandyAreaCode {
    /**
     * Returns the code of the country the device resides in.
     * @return The country code
     */
    public String getCountryCode();

    /**
     * Returns the long (full) name of the country the device resides in.
     * @return The long (full) country name
     */
    public String getCountryNameLong();

    /**
     * Returns the short name of the country the device resides in.
     * @return The short country name
     */
    public String getCountryNameShort();

}
