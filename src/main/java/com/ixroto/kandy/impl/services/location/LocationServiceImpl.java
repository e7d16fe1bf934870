/*
 * Answers location calls from two places. The device's own location comes through
 * CurrentLocationManager. Country info and location reports go through the provider module's
 * location component, which is looked up from KandyCore at each call.
 */
package com.ixroto.kandy.impl.services.location;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.location.IKandyLocationService;
import com.ixroto.kandy.api.services.location.KandyCountryInfoResponseListener;
import com.ixroto.kandy.api.services.location.KandyCurrentLocationListener;
import com.ixroto.kandy.api.services.location.KandyLocationParams;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.location.CurrentLocationManager;

/**
 * Facade over the provider module's location component and the device's current location.
 */
public final class LocationServiceImpl implements IKandyLocationService {

    private static LocationServiceImpl instance = null;

    /**
     * Made lazily under the class lock, once for the process.
     */
    public static synchronized LocationServiceImpl getInstance() {
        if (instance == null) {
            instance = new LocationServiceImpl();
        }
        return instance;
    }

    private LocationServiceImpl() {
    }

    @Override
    public void getCurrentLocation(KandyCurrentLocationListener listener) throws KandyIllegalArgumentException {
        // Goes to CurrentLocationManager rather than KandyCore, so this call does not touch the
        // provider module.
        CurrentLocationManager.getInstance().requestCurrentLocation(listener);
    }

    @Override
    public void getCountryInfo(KandyCountryInfoResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getLocationService().getCountryInfo(listener);
    }

    @Override
    public void reportLocation(KandyLocationParams locationParams, KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getLocationService().requestLocation(locationParams, listener);
    }
}
