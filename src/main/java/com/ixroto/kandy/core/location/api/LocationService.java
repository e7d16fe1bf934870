/*
 * Contract for location operations: fetching country information and requesting a location. Both
 * methods return void, so callers get results only through the listener they pass.
 */
package com.ixroto.kandy.core.location.api;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.location.KandyCountryInfoResponseListener;
import com.ixroto.kandy.api.services.location.KandyLocationParams;

public interface LocationService {

    void getCountryInfo(
            KandyCountryInfoResponseListener kandyCountryInfoResponseListener);

    void requestLocation(final KandyLocationParams kandyLocationParams,
                         final KandyResponseListener kandyResponseListener);

}
