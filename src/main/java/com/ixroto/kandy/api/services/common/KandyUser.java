package com.ixroto.kandy.api.services.common;

import android.text.TextUtils;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.device.DeviceInfo2;
import com.ixroto.kandy.storage.PreferenceStore;

/**
 * Implements Kandy response containing user information ( on the same domain )
 */
public class KandyUser implements IKandyUser {

	private static final String TAG = "KandyUser";

	private String accessToken;

	/**
	 * API key of the user (for API authentication)
	 */
	private String userApiKey;

	/**
	 * API secret of the user (for API authentication)
	 */
	private String userApiSecret;

	private String kandyDeviceId;

	/**
	 * unique identifier of the user
	 */
	private String userId;

	/**
	 * identifier of the user
	 */
	private String user;

	/**
	 * password of the user
	 */
	private String password;

	/**
	 * push GCM registration id of the user
	 */
	private String pushGCMRegistrationId;

	/**
	 * The phone number of the user
	 */
	private String mPhoneNumber;

	/**
	 * The virtual phone number of the user
	 */
	private String mVirtualPhoneNumber;

	/**
	 * The country code of the user
	 */
	private String mCountryCode;

	/**
	 * First name of the user
	 */
	private String mFirstName;


	/**
	 * The last name of the user
	 */
	private String mLastName;


	/**
	 * The email of the user
	 */
	private String mEmail;



    public String getAccessToken() {
    	return accessToken;
    }

	@Override
	public String getCountryCode() {
        return mCountryCode;
    }

	@Override
	public String getEmail() {
        return mEmail;
    }
	@Override
	public String getFirstName() {
        return mFirstName;
    }

	
	@Override
	public String getKandyDeviceId() {
		return kandyDeviceId;
	}

	@Override
	public String getLastName() {
        return mLastName;
    }

	@Override
	public String getNativeDeviceId() {
        // Nothing is stored on this object. The value is fetched from DeviceInfo2 on every call,
        // so no setter here affects it.
        return DeviceInfo2.getInstance().getDeviceUniqueIdHolder().getDeviceUniqueId();
    }

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getPhoneNumber() {
        return mPhoneNumber;
    }

	
	@Override
	public String getPushGCMRegistrationId() {
		return pushGCMRegistrationId;
	}

	@Override
	public String getUser() {
		return user;
	}

	/**
	 * Returns the in-memory key when it is non-empty. Otherwise reads "user_api_key" from
	 * PreferenceStore, passing the null or empty field as the default, so when nothing is stored
	 * the caller gets that same null or empty value back.
	 */
	public String getUserApiKey() {	
		String ret;
		
		/* priority to cache */
		if (!TextUtils.isEmpty(userApiKey) ) {
			KandyLog.d(TAG, "getUserApiKey: from cache");
			ret = userApiKey;
		}
		else {
			KandyLog.d(TAG, "getUserApiKey: from SP");
			ret = PreferenceStore.getInstance().getString("user_api_key", userApiKey);			
		}
		return ret;
    }

	/**
	 * Returns the in-memory secret when it is non-empty. Otherwise reads "user_api_secret" from
	 * PreferenceStore, with the null or empty field as the default.
	 */
	public String getUserApiSecret() {
		String ret;
		
		/* priority to cache */
		if (!TextUtils.isEmpty(userApiSecret) ) {
			KandyLog.d(TAG, "getUserApiSecret: from cache");
			ret = userApiSecret;
		}
		else {
			KandyLog.d(TAG, "getUserApiSecret: from SP");
			ret = PreferenceStore.getInstance().getString("user_api_secret", userApiSecret);			
		}
		return ret;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getVirtualPhoneNumber() {
        return mVirtualPhoneNumber;
    }
	
	/**
	 * @param accessToken the accessToken to set
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @param countryCode the country code to set
	 */
	public void setCountryCode(String countryCode) {
	    this.mCountryCode = countryCode;
    }

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.mEmail = email;
	}

	/**
	 * @param firstName the first name to set
	 */
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	/**
	 * @param kandyDeviceId the kandyDeviceId to set
	 */
	public void setKandyDeviceId(String kandyDeviceId) {
		this.kandyDeviceId = kandyDeviceId;
	}

	/**
	 * @param lastName the last name to set
	 */
	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param phoneNumber the phone-number to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
	}
	
	/**
	 * @param pushGCMRegistrationId the pushGCMRegistrationId to set
	 */
	public void setPushGCMRegistrationId(String pushGCMRegistrationId) {
		this.pushGCMRegistrationId = pushGCMRegistrationId;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @param userApiKey the userApiKey to set
	 */
	public void setUserApiKey(String userApiKey) {
		// The field is always overwritten, even with null or empty. Only a non-empty key reaches
		// PreferenceStore, so clearing the key leaves the stored copy in place, and getUserApiKey
		// then falls back to it.
		this.userApiKey = userApiKey;	
		
		if ( TextUtils.isEmpty(userApiKey) ) {
			return;
		}
		
		KandyLog.d(TAG, "setUserApiKey: userApiKey updated");
		
		PreferenceStore.getInstance().putString("user_api_key", userApiKey);		
	}

	/**
	 * @param userApiSecret the userApiSecret to set
	 */
	public void setUserApiSecret(String userApiSecret) {					
		// The field is always overwritten, but only a non-empty secret is persisted. After
		// clearing, getUserApiSecret still returns the stored copy.
		this.userApiSecret = userApiSecret;	
	
		if ( TextUtils.isEmpty(userApiSecret) ) {
			return;
		}
		
		KandyLog.d(TAG, "setUserApiSecret: userApiSecret updated");
		
		
		PreferenceStore.getInstance().putString("user_api_secret", userApiSecret);
				
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(final String userId) {
		// A null id is rejected and logged, and the previous id is kept. An empty string is
		// accepted and replaces it.
		if ( null != userId) {			
			KandyLog.d(TAG, "setUserId: new user id: " + userId);		
			this.userId = userId;
		}
		else {
			KandyLog.e(TAG, "setUserId: new user id: NULL");			
		}		
	}

	/**
	 * @param virtualPhoneNumber the virtual-phone-number to set
	 */
	public void setVirtualPhoneNumber(final String virtualPhoneNumber) {
	    this.mVirtualPhoneNumber = virtualPhoneNumber;
	}
	@Override
	public String toString() {
		return new StringBuilder().append("KandyUser [accessToken: ").append(accessToken)
                .append(" userApiKey: ").append(userApiKey)
                .append(" userApiSecret: ").append(userApiSecret).append(" kandyDeviceId: ")
                .append(kandyDeviceId).append(" userId: ").append(userId).append(" user: ")
                .append(user).append(" password: ").append(password)
                .append(" pushGCMRegistrationId: ").append(pushGCMRegistrationId)
                .append(" mPhoneNumber: ").append(mPhoneNumber).append(" mVirtualPhoneNumber: ")
                .append(mVirtualPhoneNumber).append(" mCountryCode: ").append(mCountryCode)
                .append(" mFirstName: ").append(mFirstName).append(" mLastName: ")
                .append(mLastName).append(" mPhoneNumber: ").append(mPhoneNumber)
                .append(" mEmail: ").append(mEmail).append("]").toString();
	}

}
