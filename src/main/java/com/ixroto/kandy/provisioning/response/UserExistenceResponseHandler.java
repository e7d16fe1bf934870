/*
 * Turns the server's existence reply into a BooleanHolder for the listener. The exists value is
 * read as a string and passed to Boolean.parseBoolean, so "true" in any letter case gives true,
 * and anything else, such as "yes" or "1", gives false. A null reply or a missing exists key fails
 * with code 10501.
 */
package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.api.provisioning.KandyUserExistenceResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.provisioning.validation.BooleanHolder;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to parse server response for user existence 
 */
public final class UserExistenceResponseHandler extends ResponseHandler {
	/**
     * Default constructor
     * 
     * @param listener application listener
     */
    public UserExistenceResponseHandler(KandyUserExistenceResponseListener listener) {
        super(listener);
    }

	@Override
	public final void parseResponse2(JSONObject result) {
		try {
			// The whole reply is logged before the null check, so a null reply is logged as well.
			KandyLog.d("KandyUserExistenceDataResponseHandler", "parseResponse: " + result );
			if(result == null) {
				notifyFailed(10501, " empty response");
			}else {
				String response = result.getString("exists");
				BooleanHolder booleanHolder = new BooleanHolder( Boolean.parseBoolean(response) );
				((KandyUserExistenceResponseListener)this.listener).onRequestSuccess(booleanHolder);
			}} catch (JSONException e) {	
				KandyLog.d("KandyUserExistenceDataResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				notifyFailed(10501, e.getLocalizedMessage());
			}
	}
}
