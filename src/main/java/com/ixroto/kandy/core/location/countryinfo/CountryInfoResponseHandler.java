/*
 * Converts a country-information JSON reply into a CountryCodeResponse and hands it to the
 * KandyCountryInfoResponseListener given at construction. A null reply, or a JSONException while
 * reading the fields, reports failure code 10501 instead.
 */
package com.ixroto.kandy.core.location.countryinfo;

import com.ixroto.kandy.api.services.location.KandyCountryInfoResponseListener;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.kandy.core.location.model.CountryCodeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class CountryInfoResponseHandler extends ResponseHandler {

    public CountryInfoResponseHandler(final KandyCountryInfoResponseListener kandyCountryInfoResponseListener) {
        super(kandyCountryInfoResponseListener);
    }

    @Override
    public final void parseResponse2(final JSONObject result) {
        if(result == null) {
            notifyFailed(10501, " empty response");
            return;
        }

        try {
            // All three keys are read before anything is built, so one missing key fails the whole
            // reply and the listener never sees a partial response.
            String countryCode = result.getString("countryCode");
            String countryNameShort = result.getString("countryNameShort");
            String countryNameLong = result.getString("countryNameLong");

            CountryCodeResponse response = new CountryCodeResponse(countryCode, countryNameShort,
                countryNameLong);

            ((KandyCountryInfoResponseListener)listener).onRequestSuccess(response);
        } catch (JSONException e) {
            notifyFailed(10501, e.getLocalizedMessage());
        }
    }
}
