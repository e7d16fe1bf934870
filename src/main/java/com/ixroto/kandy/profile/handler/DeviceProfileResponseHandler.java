/*
 * Converts a devices JSON array into DeviceProfile objects and passes the list to the
 * device-profile listener. A null response or a missing array is reported through notifyFailed
 * with code 10501. Otherwise each element and each field is read in its own try block, so a bad
 * entry is logged and skipped, or a bad field is left null, instead of ending the parse.
 */
package com.ixroto.kandy.profile.handler;

import com.ixroto.kandy.api.services.profile.IKandyDeviceProfile;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.device.profile.DeviceProfile;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceProfileResponseHandler extends ResponseHandler {

    public DeviceProfileResponseHandler(KandyDeviceProfileResponseListener $responseCallback) {
        super($responseCallback);
    }

    /** {@inheritDoc} */
    @Override
    public final void parseResponse2(JSONObject $result) {
        if ($result == null) {
            notifyFailed(10501, " empty response");
            return;
        }
        JSONArray devicesJSONArr = null;
        try {
            // A missing devices key throws here, leaving the array null so the check below reports
            // the same failure as a null response.
            devicesJSONArr = $result.getJSONArray("devices");
        } catch (JSONException e) {
            KandyLog.w("KandyDeviceProfileResponseHandler", "parseResponse: " + e.getLocalizedMessage());
        }
        if (devicesJSONArr == null) {
            notifyFailed(10501, " empty response");
            return;
        }

        ArrayList<IKandyDeviceProfile> result = new ArrayList<IKandyDeviceProfile>(devicesJSONArr.length());
        int len = devicesJSONArr.length();
        for (int i=0; i < len; i++) {

            JSONObject deviceJSONObj = null;
            try {
                deviceJSONObj = devicesJSONArr.getJSONObject(i);
            } catch (JSONException e) {
                KandyLog.w("KandyDeviceProfileResponseHandler", "parseResponse: " + e.getLocalizedMessage());
            }
            // An element that is not an object is logged and left out, so the result can be
            // shorter than the array.
            if (deviceJSONObj == null)
                KandyLog.w("KandyDeviceProfileResponseHandler", "parseResponse: deviceJSONObj is null");
            else {
                String id = null;
                String displayName = null;
                try {
                    // id and displayName are read separately; if one is missing, the profile is
                    // still added with that field null.
                    id = deviceJSONObj.getString("id");
                } catch (JSONException e) {
                    KandyLog.w("KandyDeviceProfileResponseHandler", "parseResponse: " + e.getLocalizedMessage());
                }
                try {
                    displayName = deviceJSONObj.getString("displayName");
                } catch (JSONException e) {
                    KandyLog.w("KandyDeviceProfileResponseHandler", "parseResponse: " + e.getLocalizedMessage());
                }

                DeviceProfile dp = new DeviceProfile();
                dp.setKandyDeviceId(id );
                dp.setDeviceDisplayName(displayName );
                result.add(dp );
            }
        }
        ((KandyDeviceProfileResponseListener) listener).onRequestSuccess(result);

    }

}
