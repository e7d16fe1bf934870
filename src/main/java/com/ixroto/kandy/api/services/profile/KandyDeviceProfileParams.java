/*
 * Builds the JSON body for a device-profile update: a display name given at construction plus an
 * optional device name and family, all nested under a device_params key by toJSON.
 */
package com.ixroto.kandy.api.services.profile;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseMarker;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyDeviceProfileParams extends ResponseMarker {
    private static final String TAG = KandyDeviceProfileParams.class.getSimpleName();

    private String mDeviceDisplayName;
    private String mDeviceName;
    private String mDeviceFamily;

    public KandyDeviceProfileParams(String deviceDisplayName) {
        mDeviceDisplayName = deviceDisplayName;
    }

    public void setDeviceFamily(String deviceFamily) {
        mDeviceFamily = deviceFamily;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * Null fields are omitted, so new KandyDeviceProfileParams("Tablet") yields
     * {"device_params":{"device_display_name":"Tablet"}}; a failed put is logged and that field
     * skipped, never thrown to the caller.
     */
    public JSONObject toJSON() {
        JSONObject json1 = new JSONObject();

        if (mDeviceDisplayName != null) {
            try {
                json1.put("device_display_name", mDeviceDisplayName);
            } catch (JSONException e) {
                KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
            }
        }
        if (mDeviceName != null) {
            try {
                json1.put("device_name", mDeviceName);
            } catch (JSONException e) {
                KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
            }
        }
        if (mDeviceFamily != null) {
            try {
                json1.put("device_family", mDeviceFamily);
            } catch (JSONException e) {
                KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
            }
        }
        // The wrapper is built even when every field is null, giving {"device_params":{}}.
        JSONObject json2 = new JSONObject();
        try {
            json2.put("device_params", json1);
        } catch (JSONException e) {
            KandyLog.e(TAG, "toJSON:  " + e.getLocalizedMessage(), e);
        }
        return json2;
    }
}
