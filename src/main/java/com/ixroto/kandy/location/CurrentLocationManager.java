/*
 * Requests a single fine-accuracy location fix from the platform LocationManager and passes the
 * result to a listener the caller supplies. A singleton created on first use holds the
 * LocationManager, which it takes from Kandy's application context in its constructor, so that
 * context must exist before the first getInstance call. Each requestCurrentLocation call builds a
 * new anonymous listener that relays either the location or a disabled-provider failure.
 */
package com.ixroto.kandy.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.location.KandyCurrentLocationListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;

/**
 * Manages Location Service. It is responsible for sending request
 * for single current location update and notify Application about result.
 */
public final class CurrentLocationManager {

    private static CurrentLocationManager instance = null;

    private LocationManager locationManager = null;

    private CurrentLocationManager() {
        locationManager = (LocationManager) Kandy.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static CurrentLocationManager getInstance() {
        if (instance == null) {
            instance = new CurrentLocationManager();
        }
        return instance;
    }

    /**
     * Rejects a null listener before any request reaches the platform, so the relay callbacks
     * below can assume it is set.
     */
    public final void requestCurrentLocation(final KandyCurrentLocationListener listener)
            throws KandyIllegalArgumentException{

        if(null == listener){
            throw new KandyIllegalArgumentException("KandyCurrentLocationListener parameter is null");
        }

        Criteria criteria = new Criteria();

        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        LocationUpdateListener locationListener = new LocationUpdateListener() {

            @Override
            public final void onProviderDisabled(String provider) {

                // A disabled provider is reported as a failure with code 30000 and the provider
                // name in the message; enable and status events are ignored.
                listener.onCurrentLocationFailed(30000, "Location provider: " + provider + " disabled.");
            }

            @Override
            public final void onProviderEnabled(String provider) {}

            @Override
            public final void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public final void onLocationChanged(Location location) {

                listener.onCurrentLocationReceived(location);
            }

        };

        // deliver the update through the current thread's looper
        locationManager.requestSingleUpdate(criteria, locationListener, Looper.myLooper());
    }
}
