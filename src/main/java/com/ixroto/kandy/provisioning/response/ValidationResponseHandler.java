/*
 * Parses the reply to a user validation request. It writes the device id, access token, API key
 * and secret, user ids and password onto the store module's user and the domain name onto its
 * domain, then reports the same values to the listener in a new ValidationResponse. Most keys are
 * optional, and optString yields an empty string when one is absent. full_user_id is required, and
 * so is user_password unless login without password is enabled in global settings. A missing
 * required key fails with code 10501 before anything is stored.
 */
package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.api.provisioning.KandyValidationResponseListener;
import com.ixroto.kandy.api.services.common.KandyUser;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.provisioning.validation.ValidationResponse;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to parse server response for Validation
 */
public final class ValidationResponseHandler extends ResponseHandler {
	/**
     * Default constructor
     * 
     * @param listener application listener
     */
    public ValidationResponseHandler(KandyValidationResponseListener listener) {
        super(listener);
    }

	@Override
	public final void parseResponse2(JSONObject result) {
		// the response carries credentials, so its content is not logged
		KandyLog.d("KandyValidationResponseHandler", "parseResponse:");
		if(result == null) {
			notifyFailed(10501, " empty response");
		}else {
			try {
				String access_Token = null;
				String api_Key = null;
				String api_Secret = null;
				String deviceId = null;
				String userId = null;
				String user = null;
				String password = null;
				String domain_Name = null;
				
				access_Token = result.optString("user_access_token");
				api_Key = result.optString("user_api_key");
				api_Secret = result.optString("user_api_secret");
				deviceId = result.optString("device_id");
				userId = result.getString("full_user_id");
				user = result.optString("user_id");

				// When login without password is enabled, the password is not read at all and
				// stays null, so null rather than an empty string reaches setPassword and
				// setUserPassword.
				if (!KandyGlobalSettings.getInstance().getEnableLoginWithoutPassword())
					password = result.getString("user_password");

				domain_Name = result.optString("domain_name");
				
				KandyUser kandyUser = KandyCore.getInstance().getStoreModule().getUser();
				
				// Only the user id is logged; the token, key, secret and password are not.
				KandyLog.d("KandyValidationResponseHandler", "parseResponse: userId: " + userId);
				kandyUser.setKandyDeviceId(deviceId);				
				kandyUser.setAccessToken(access_Token);
				kandyUser.setUserApiKey(api_Key);
				kandyUser.setUserApiSecret(api_Secret);
				kandyUser.setUserId(userId);
				kandyUser.setUser(user);
				kandyUser.setPassword(password);
				KandyCore.getInstance().getStoreModule().getDomain().setName(domain_Name);
				
				// The response setters take these values under different names: the device id is
				// stored as the session id, the access token as the validation id, the API key as
				// the result code and the API secret as the token secret.
				ValidationResponse kandyValidationResult = new ValidationResponse();
				kandyValidationResult.setSessionId(deviceId);
				kandyValidationResult.setValidationId(access_Token);
				kandyValidationResult.setResultCode(api_Key);
				kandyValidationResult.setTokenSecret(api_Secret);
				kandyValidationResult.setUserId(userId);
				kandyValidationResult.setUser(user);
				kandyValidationResult.setUserPassword(password);
				kandyValidationResult.setDomainName(domain_Name);
				
				((KandyValidationResponseListener)this.listener).onRequestSuccess(kandyValidationResult);	
			} catch (JSONException e) {
				notifyFailed(10501, e.getLocalizedMessage());
			}
		}
	}
}
