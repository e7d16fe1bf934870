/*
 * Parses the reply to a provisioning request. It writes the credentials onto the user and domain
 * returned by KandyCore's store module, then hands that same user object to the listener. A null
 * reply, or one without a user_data object, fails with code 10501. Every other field is read on
 * its own: a missing key is only logged and null goes to the matching setter, so a partial reply
 * still counts as a success. Identity and credential keys come from the top level, while phone
 * number, virtual number and country code come from inside user_data.
 */
package com.ixroto.kandy.provisioning.response;

import com.ixroto.kandy.api.provisioning.KandyProvsionResponseListener;
import com.ixroto.kandy.api.services.common.KandyUser;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to parse server response for Provision
 */
public final class ProvisionResponseHandler extends ResponseHandler {
	/**
     * Default constructor
     * 
     * @param listener application listener
     */
    public ProvisionResponseHandler(KandyProvsionResponseListener listener) {
        super(listener);
    }

	@Override
	public final void parseResponse2(JSONObject result) {
		// the response carries credentials, so its content is not logged
		KandyLog.d("KandyProvisionResponseHandler", "parseResponse:");
		if(result == null) {
			notifyFailed(10501, " empty response");
		}else {
			JSONObject user_Data = null;
			
			try {
				// getJSONObject throws when the key is missing or does not hold an object. The
				// exception is only logged, so the null check below is what turns this case into a
				// failure.
				user_Data = result.getJSONObject("user_data");
			}catch(JSONException e) {
				KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
			}
			
			if(user_Data == null) {
				notifyFailed(10501, " empty response");
			}else {
				String user = null;
				String virtual_Phone_Number = null;
				String country_Code = null;
				String userId = null;
				String phone_Number = null;
				String access_Token = null;
				String api_Key = null;
				String api_Secret = null;
				String domain_Name = null;
				String password = null;
				
				try {
					// The short user_id goes into the local named user, which later reaches
					// setUser. The separately read full_user_id becomes the value passed to
					// setUserId.
					user = result.getString("user_id");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					// Phone-related keys are looked up inside user_data, not at the top level. For
					// a user_data of {}, all three values stay null and the call still succeeds.
					virtual_Phone_Number = user_Data.getString("user_virtual_phone_number");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					country_Code = user_Data.getString("user_country_code");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					userId = result.getString("full_user_id");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					phone_Number = user_Data.getString("user_phone_number");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					access_Token = result.getString("user_access_token");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					api_Key = result.getString("user_api_key");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					api_Secret = result.getString("user_api_secret");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					domain_Name = result.getString("domain_name");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}
				
				try {
					password = result.getString("user_password");
				}catch(JSONException e) {
					KandyLog.d("KandyProvisionResponseHandler", "parseResponse: " + e.getLocalizedMessage() );
				}

				
				// The user is fetched from the store module and updated in place through its
				// setters, and the listener then receives the object the store returned.
				KandyUser user_User = KandyCore.getInstance().getStoreModule().getUser();
				
				// Only the user id is logged; the password, token, API key and secret are not.
				KandyLog.d("KandyProvisionResponseHandler", "parseResponse: userId: " + userId);
				user_User.setUserId(userId);
				user_User.setUser(user);
				user_User.setPassword(password);
				user_User.setPhoneNumber(phone_Number);
				user_User.setVirtualPhoneNumber(virtual_Phone_Number);
				user_User.setAccessToken(access_Token);
				user_User.setCountryCode(country_Code);
				user_User.setUserApiKey(api_Key);
				user_User.setUserApiSecret(api_Secret);
				// The domain name is written on the store's domain rather than on the user. When
				// domain_name is missing, setName receives null.
				KandyCore.getInstance().getStoreModule().getDomain().setName(domain_Name);
				((KandyProvsionResponseListener)this.listener).onRequestSuccess(user_User);	
			}
		}
	}
}
