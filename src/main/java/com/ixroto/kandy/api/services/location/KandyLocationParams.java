/*
 * Holds a device location, its status and the country's short and long names, and packs them into
 * a JSONObject for a location report. The constructor stores the four values as given and the
 * getters return them unchanged. toJSON writes each part in its own try, so a failed put costs
 * only that part and the rest of the object is still built.
 */
package com.ixroto.kandy.api.services.location;

import android.location.Location;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseMarker;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyLocationParams extends ResponseMarker {

    private static final String TAG = "KandyLocationParams";

    private Location mLocation;
    private KandyLocationStatus mLocationStatus;
    private String mCountryNameShort;
    private String mCountryNameLong;


    public KandyLocationParams(Location location, KandyLocationStatus locationStatus, String countryNameShort, String countryNameLong) {
        this.mLocation = location;
        this.mLocationStatus = locationStatus;
        this.mCountryNameShort = countryNameShort;
        this.mCountryNameLong = countryNameLong;
    }

    /**
     * Gets country long name.
     * @return Long name.
     */
    public String getCountryNameLong() { return mCountryNameLong; }

    /**
     * Gets country short name.
     * @return Short name.
     */
    public String getCountryNameShort() { return mCountryNameShort; }

    /**
     * Gets location.
     * @return Location.
     */
    public Location getLocation() { return mLocation; }

    /**
     * Gets location status.
     * @return Location status.
     */
    public KandyLocationStatus getLocationStatus() { return mLocationStatus; }

    /**
     * Packs params as JSONObject.
     * @return Packed params.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        // With no Location, the latitude, longitude and accuracy keys are left out entirely.
        if(mLocation != null) {
            // The three puts share one try, and JSONObject.put with a double rejects NaN or
            // infinite values, so a bad latitude also drops longitude and accuracy.
            try {
                json.put("latitude", mLocation.getLatitude());
                json.put("longitude", mLocation.getLongitude());
                json.put("accuracy_meters", mLocation.getAccuracy());
            } catch (JSONException e) {
                KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
            }
        }

        try {
            // The enum object itself is stored, and org.json writes it through toString, so ACTIVE
            // comes out as "active"; a null status only removes the key.
            json.put("location_status", mLocationStatus);
        } catch (JSONException e) {
            KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
        }

        try {
            // A null name leaves this key out, since put with a null value only removes an
            // existing mapping; the same holds for the long name below.
            json.put("country_short_code", mCountryNameShort);
        } catch (JSONException e) {
            KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
        }

        try {
            json.put("country_long_code", mCountryNameLong);
        } catch (JSONException e) {
            KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
        }

        // Failures are only logged, so the caller always gets an object back, possibly with some
        // keys missing.
        return json;
    }

}
