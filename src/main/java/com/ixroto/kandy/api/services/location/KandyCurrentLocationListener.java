package com.ixroto.kandy.api.services.location;

import android.location.Location;

/**
 * Location Listener used to get current location of the device.
 * Receives results in an asynchronous manner.
 */
public interface KandyCurrentLocationListener {

    /**
     * Called when current location of device received.
     * @param location current location of device
     */
    public void onCurrentLocationReceived(Location location);

    /**
     * Called when getting current location of the device has failed.
     * @param code FailureCode.
     * @param message See failure code.
     */
    public void onCurrentLocationFailed(int code, String message);
}
