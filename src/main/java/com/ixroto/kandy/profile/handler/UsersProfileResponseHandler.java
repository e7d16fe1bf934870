/*
 * Builds a KandyUserProfileParams for each object in the profiles array, letting each one fill
 * itself from JSON, and delivers the list on success. A JSONException while reading the array or
 * its elements ends parsing and is reported as failure code 90001, with no partial list.
 */
package com.ixroto.kandy.profile.handler;

import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.services.profile.KandyUsersProfileResposeListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UsersProfileResponseHandler extends ResponseHandler {

    public UsersProfileResponseHandler(
            KandyUsersProfileResposeListener $responseCallback) {
        super($responseCallback);
    }

    /** {@inheritDoc} */
    @Override
    public final void parseResponse2(JSONObject $result) {
        KandyLog.d("KandyUsersProfileResponseHandler", " parseResponse: " + $result);

        List<KandyUserProfileParams> profiles = new ArrayList<KandyUserProfileParams>();
        try {
            // A missing profiles key throws and takes the failure path rather than yielding an
            // empty success.
            JSONArray profilesJSONArr = $result.getJSONArray("profiles");
            if (profilesJSONArr != null) {

                // An empty array yields a successful empty list.
                for (int i = 0; i < profilesJSONArr.length(); i++) {
                    JSONObject jsonProfile = profilesJSONArr.getJSONObject(i);
                    if (jsonProfile != null) {
                        KandyUserProfileParams profile = new KandyUserProfileParams();
                        profile.initFromJson(jsonProfile);
                        profiles.add(profile);
                    }
                }
            }

            // Success is reported only after the whole array has been read.
            if (listener != null)
                ((KandyUsersProfileResposeListener) listener)
                        .onRequestSuccess(profiles);
        } catch (JSONException e) {

            KandyLog.e("KandyUsersProfileResponseHandler", "parseResponse: " + e.getLocalizedMessage());
            if(listener != null)
                listener.onRequestFailed(90001, "Invalid response from server");

        }
    }

}
