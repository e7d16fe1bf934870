package com.ixroto.kandy.profile.handler;

import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.services.profile.KandyUserProfileResposeListener;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONObject;

/**
 * Parsing the user profile response
 * and responsible for notifying the user on the result
 */
public final class UserProfileResponseHandler extends ResponseHandler {

    /**
     * This is the same object passed to super. It is kept with its concrete type so that
     * onRequestSuccess can be called.
     */
    KandyUserProfileResposeListener profileListener;

    /**
     * A constructor for the UserProfileResponseHandler.
     *
     * @param $responseCallback - The callback interface that will yield the parsed response to the user.
     */
    public UserProfileResponseHandler(KandyUserProfileResposeListener $responseCallback) {
        super($responseCallback);
        this.profileListener = $responseCallback;
    }

    /**
     * Parses the response.
     *
     * @param $result - The JSONObject response data.
     */
    @Override
    public final void parseResponse2(JSONObject $result) {

        KandyUserProfileParams userProfileInfo = new KandyUserProfileParams();

        // This handler has no failure path. Success is always reported with whatever initFromJson
        // filled in.
        userProfileInfo.initFromJson($result);

        if(this.profileListener != null)
            profileListener.onRequestSuccess(userProfileInfo);
    }

}
