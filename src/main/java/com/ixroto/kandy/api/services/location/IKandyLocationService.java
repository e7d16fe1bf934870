package com.ixroto.kandy.api.services.location;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;

/**
 * Provides location related information about the device
 */
public interface IKandyLocationService {

    /**
     * Retrieves the current location of the device.<br>
     * The {@link KandyCurrentLocationListener} the developer uses needs to handle the received location and failures.
     * @param listener The {@link KandyCurrentLocationListener} to receive status changes for this request
     * @throws KandyIllegalArgumentException Thrown on an invalid argument
     */
    public void getCurrentLocation(KandyCurrentLocationListener listener) throws KandyIllegalArgumentException;

    /**
     * Retrieves the information of the country of the current device
     * @param countryInfoListener The {@link KandyCountryInfoResponseListener} to receive the country information of the device
     */
    public void getCountryInfo(KandyCountryInfoResponseListener countryInfoListener);

    /**
     * Reports the given location information<br>
     * Will notify if:
     * <ul>
     * <li>Request succeeded</li>
     * <li>Request failed</li>
     * </ul>
     * @param locationParams Location params.
     * @param responseListener The {@link com.ixroto.kandy.api.services.common.KandyResponseListener} to receive info on success and failure of this request
     */
    public void reportLocation(KandyLocationParams locationParams, KandyResponseListener responseListener);

}
