/*
 * Sends profile requests for the signed-in user and their device to the configured host through
 * HttpClient, and hands each reply to a response handler together with the caller's listener. Each
 * public method first fetches the USER access token. It fails fast through the listener when the
 * token or a required argument is missing. Otherwise it builds a RequestConfig from the token,
 * adds query parameters and issues a GET, PUT, PATCH or POST. Updating the user profile with a new
 * image is a two-step chain: the image goes to cloud storage first, and only a successful upload
 * leads to sendUserProfile. The class is a lazily created singleton whose only field is that
 * instance, so no request state is kept between calls.
 */
package com.ixroto.kandy.services.core;

import android.net.Uri;

import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileParams;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileResponseListener;
import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.services.profile.KandyUserProfileResposeListener;
import com.ixroto.kandy.api.services.profile.KandyUsersProfileResposeListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageService;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.response.UrlPathBuilder;
import com.ixroto.kandy.profile.ProfileNotifier;
import com.ixroto.kandy.profile.handler.DeviceProfileResponseHandler;
import com.ixroto.kandy.profile.handler.UserProfileResponseHandler;
import com.ixroto.kandy.profile.handler.UsersProfileResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.device.DeviceInfo;
import com.ixroto.kandy.device.DeviceInfo2;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for the User's Profiles and the Devies Profiles.
 * 
 */
public final class ProfileCoreService extends ProfileNotifier
{
	
    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static ProfileCoreService instance = null;

    private ProfileCoreService()
    {
        KandyLog.d("KandyProfileCoreService", "initialize KandyProfileCoreService");
    }    
    
    /**
     * Synchronized so that two threads making the first call at once cannot create two instances;
     * every later call returns the same object.
     */
    public static synchronized ProfileCoreService getInstance()
    {
        if (instance == null)
        {
            instance = new ProfileCoreService();
        }

        return instance;
    } 
    
    /**
     * Returns the Profile API Devices URL
     * 
     * @return {@code String} Profile API Devices URL
     */
    private static String getDevicesUrl()
    {
        // Prefixes the configured API version, giving a path such as <version>/users/devices;
        // updateDeviceProfile appends /device to it, and getDeviceProfile uses it as is.
        return KandyConfig.version + "/users/devices";
    }  
    
	/*
     *  Sending the KandyUserProfileParams to upload the Image/userName to the server.
	 */
    static void sendUserProfile(RequestConfig requestConfig,
                                       KandyUserProfileParams kandyUserProfileParams,
                                       KandyResponseListener listener)
    {
        // The token is checked again here, although every caller in this class has already checked
        // it; with a null token nothing is sent and the listener gets code 10510.
        String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (token == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        // Only a non-null name is added as first_name, so a null name sends no first_name
        // parameter at all.
        String userName = kandyUserProfileParams.getUserProfileName();
        if (userName != null) {
            requestConfig.addParam("first_name", userName);
        }

        // When the params hold an image, image_details carries its server UUID as text; a null
        // UUID is sent as an empty string rather than left out.
        if(kandyUserProfileParams.getProfileImage() != null) {
            UUID servrUUID = kandyUserProfileParams.getProfileImage().getServerUUID();
            requestConfig.addParam("image_details", servrUUID == null ? "" : servrUUID.toString());
        }

        // The body comes from the params' own JSON form and is separate from the query parameters
        // added above.
        JSONObject body = kandyUserProfileParams.toJson();

        // PUT to the user-profiles path; SuccessResponseHandler receives the caller's listener
        // unchanged and reports the outcome to it.
        HttpClient.put(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                getUserUrl(),
                requestConfig,
                body,
                new SuccessResponseHandler(listener));
    }
    
    /**
     * Builds base/users/profiles/userProfiles with UrlPathBuilder; sendUserProfile,
     * updateStatusMessage and setAllowSendRead all PUT to this path.
     */
    private static String getUserUrl()
    {
        UrlPathBuilder urlPathBuilder = new UrlPathBuilder();
        
        return urlPathBuilder.base().users().profiles().userProfiles().build();
    }
	/**
	 * Same path as getUserUrl plus a userProfile segment; both getUserProfile and getOwnProfile
	 * read from it.
	 */
	private static String getUserProfileUrl()
	{
		UrlPathBuilder urlPathBuilder = new UrlPathBuilder();
		
		return urlPathBuilder.base().users().profiles().userProfiles().userProfile().build();
	}

    /**
     * Upload user avatar image to server.
     *
     * @param uri       Uri
     *                  The image uri from phone memory.
     * @param listener  {@link KandyResponseListener}
     *                  Listener for returning the result of upload.
     */
    @Override
    public void uploadAvatar(Uri uri, final KandyResponseListener listener)
    {
        // A null Uri fails at once with code 2002; Uri.EMPTY is not null and passes this check,
        // and resetProfile calls this method with it.
        if (uri == null) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid userImageUri: " + uri);
            }
            return;
        }

        KandyUserProfileParams kandyUserProfileParams = new KandyUserProfileParams();
        try {
            // setProfileImageUri may reject the Uri with KandyIllegalArgumentException, which is
            // reported with the same 2002 code as a null Uri; otherwise updateUserProfile decides
            // whether an upload is needed before the PUT.
            kandyUserProfileParams.setProfileImageUri(uri);
            updateUserProfile(kandyUserProfileParams, listener);
        } catch (KandyIllegalArgumentException e) {
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid userImageUri: " + uri);
            }
        }
    }

	/**
	 * Retrieves the User profile info from server.
	 *
	 * @param kandyRecord KandyRecord
	 *                    The userID you want to get profile info.
	 * @param listener       {@link KandyUserProfileResposeListener}
	 *                       Listener for returning the response.
	 */
    @Override
	public void getUserProfile(KandyRecord kandyRecord,
			final KandyUserProfileResposeListener listener) {
		// The token is checked before the record, so when both are missing the listener sees
		// 10510, not 2010.
		String token = AccessTokenProvider
				.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (token == null) {
            KandyLog.e("KandyProfileCoreService", "getUserProfile missing UserID");

            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        if (kandyRecord == null) {
            if (listener != null) {
                listener.onRequestFailed(2010, "misssing user id: ");
                KandyLog.e("KandyProfileCoreService", "getUserProfile: ");
            }
            return;
        }

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);

        String userIDStr = kandyRecord.getUserName();
        String domain = kandyRecord.getDomain();
        // The target user is named only through the user_id and domain_name query parameters taken
        // from the record.
        requestConfig.addParam("user_id", userIDStr);
        requestConfig.addParam("domain_name", domain);

        // GET on the single-profile path; the reply goes to UserProfileResponseHandler along with
        // the listener.
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                getUserProfileUrl(),
                requestConfig,
                new UserProfileResponseHandler(listener));
	}

    /**
     * Remove the user profile image from sever.
     *
     * @param listener {@link KandyResponseListener}
     *                 Listener for returning the result of the remove operation.
     */
    @Override
    public void resetProfile(KandyResponseListener listener)
    {
        // Removing the image is expressed as an avatar upload of Uri.EMPTY; whether
        // updateUserProfile then skips the cloud upload depends on how the params' image Uri
        // compares to REMOVE_IMAGE.
        uploadAvatar(Uri.EMPTY, listener);
    }
    
    /**
     * Update the current user device profile. The device name and family are taken from the device info.
     * 
     * @param kandyDeviceProfileParams {@link KandyDeviceProfileParams}
     *                                 Request parameters of device profile
     * @param listener {@link KandyResponseListener}
     */
    @Override
    public void updateDeviceProfile(final KandyDeviceProfileParams kandyDeviceProfileParams,
    								KandyResponseListener listener)
    {

        // Checks run in the order params, token, stored device ID; only the first failing one is
        // reported, with 10501, 10510 and 10501 respectively.
        if (kandyDeviceProfileParams == null) {
            KandyLog.e("KandyProfileCoreService",
                "updateDeviceProfile:  invalid KandyDeviceProfileParams");
            if (listener != null) {
                listener.onRequestFailed(10501, "invalid KandyDeviceProfileParams");
            }
            return;
        }

        String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (token == null) {
            KandyLog.e("KandyProfileCoreService",
                    "updateDeviceProfile:  invalid device ID");
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        // The stored user must already hold a device ID; without one no request is sent.
        if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyProfileCoreService",
                "updateDeviceProfile:  invalid device ID");
            if (listener != null) {
                listener.onRequestFailed(10501, "invalid device ID");
            }
            return;
        }

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);

        // Device name and family are always overwritten from the current DeviceInfo, replacing any
        // values the caller set, and the caller's params object is changed by this.
        final DeviceInfo deviceInfo = DeviceInfo2.getInstance().getDeviceInfo();
        kandyDeviceProfileParams.setDeviceName(deviceInfo.getDeviceName());
        kandyDeviceProfileParams.setDeviceFamily(deviceInfo.getDeviceFamily());

        JSONObject jsonObject = kandyDeviceProfileParams.toJSON();

        // PATCH to the devices path plus /device, for example <version>/users/devices/device.
        HttpClient.patch(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                getDevicesUrl() + "/device",
                requestConfig,
                jsonObject,
                new SuccessResponseHandler(listener));
    }    
    
	/**
     * Get the current device profile details from server
     * 
     * @param listener {@link com.ixroto.kandy.api.services.profile.KandyDeviceProfileResponseListener}
     *                 Listener for returning the result of the device profile
     */
    @Override
    public void getDeviceProfile(final KandyDeviceProfileResponseListener listener)
    {
		// Only the token is checked here; unlike updateDeviceProfile, no stored device ID is
		// required.
		String token = AccessTokenProvider
				.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (token == null) {
			if (listener != null) {
				listener.onRequestFailed(10510, "invalid access token: " + token);
			}
			return;
		}
    	

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);
    	
        // GET on the devices path without the /device suffix that updateDeviceProfile adds.
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                "" + getDevicesUrl(),
                requestConfig,
                new DeviceProfileResponseHandler(listener));
   
    }
    
    // ////////////////////////USER_PROFILE///////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    @Override
    public void updateUserProfile(final KandyUserProfileParams kandyUserProfileParams,
            final KandyResponseListener listener)
    {
        // Unlike updateDeviceProfile, the token is checked before the params, so null params with
        // no token yield 10510 rather than 2002.
        String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (token == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        if (kandyUserProfileParams == null) {
            KandyLog.e("KandyProfileCoreService",
                "updateUser Profile:  userImageUri is null");
            if (listener != null) {
                listener.onRequestFailed(2002, "invalid params");
            }
            return;
        }

        // Final so the anonymous upload listener below can reuse this same RequestConfig when it
        // calls sendUserProfile after the upload.
        final RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);

        // No image Uri, or the REMOVE_IMAGE marker, means there is nothing to upload and the
        // profile is sent at once; any other Uri is uploaded first, and the profile is sent only
        // from the upload's success callback.
        if(kandyUserProfileParams.getImageUri() == null || KandyUserProfileParams.REMOVE_IMAGE.equals(kandyUserProfileParams.getImageUri())) {
            sendUserProfile(requestConfig, kandyUserProfileParams, listener);
        } else {
            CloudStorageService.getInstance().uploadFile(
                kandyUserProfileParams.getProfileImage(),
                new KandyUploadProgressListener() {
                    @Override
                    public void onProgressUpdate(IKandyTransferProgress kandyTransferProgress) {
                        // Progress reaches the caller only when its listener also implements
                        // KandyUploadProgressListener; a plain KandyResponseListener sees no
                        // progress, only the final result.
                        if (listener != null && listener instanceof KandyUploadProgressListener) {
                            ((KandyUploadProgressListener) listener).onProgressUpdate(kandyTransferProgress);
                        }
                        KandyLog.d("KandyProfileCoreService",
                                "KandyProfileCoreService:uploadWithUpdate():uploadKandyFile():onProgressUpdate: " + kandyTransferProgress.getProgress());
                    }

                    @Override
                    public void onRequestFailed(int code, String message) {
                        KandyLog.d("KandyProfileCoreService",
                                "KandyProfileCoreService:uploadWithUpdate():uploadKandyFile():onRequestFailed(): "
                                        + code + " error: " + message);
                        // An upload failure ends the chain: sendUserProfile is not called, and the
                        // listener gets the storage service's own code and message.
                        if (listener != null) {
                            listener.onRequestFailed(code, message);
                        }
                    }

                    @Override
                    public void onRequestSucceded() {
                        KandyLog.d("KandyProfileCoreService",
                                "KandyProfileCoreService:uploadWithUpdate():uploadKandyFile():onRequestSucceded() - upload file succeeded");

                        // sendUserProfile reads the image's server UUID only now, after the upload
                        // has reported success.
                        sendUserProfile(requestConfig, kandyUserProfileParams, listener);
                    }
                });
        }
    }
	
	/**
     * Retrieves the currently connected user's Profile
     *
     * @param listener {@link com.ixroto.kandy.api.services.profile.KandyUserProfileResposeListener}
     *                 Listener for returning the response.
     */
    @Override
    public void getOwnProfile(final KandyUserProfileResposeListener listener)
    {
	   	// Uses the same path as getUserProfile but adds no user_id or domain_name parameters, so
	   	// the request names no target user.
	   	String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (token == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);

        
        HttpClient.get(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                getUserProfileUrl(),
                requestConfig,
                new UserProfileResponseHandler(listener));
    }

      
    /**
     *  Sends the given status message to the server as the user's first_name.
     *  
     * @param statusMessage 
     * 			   Sting status message to set 
     * @param listener {@link KandyResponseListener}
     * 				Response with success or failure
     */
    @Override
    public void updateStatusMessage(String statusMessage, final KandyResponseListener listener)
    {
    	
	   	// The token is checked before the message, so a null message with no token is reported as
	   	// 10510.
	   	String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (token == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        
    	// Only null is rejected, with 2002; an empty string passes and is sent.
    	if (statusMessage == null) {
    		if (listener != null) {
            	 listener.onRequestFailed(2002, "invalid access name: " + statusMessage);
    		}
    		return;
    	}
    	
    	RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);
        
        
        // Uses first_name, the same parameter name that sendUserProfile uses for the profile name.
        requestConfig.addParam("first_name", statusMessage);
        
        // No body is sent; the query parameters alone carry the change.
        HttpClient.put(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                getUserUrl(),
                requestConfig,
                null,
                new SuccessResponseHandler(listener));
    }
    
    
    /**
     * Get the profiles of all the user IDs from the kandyRecords
     *
     * @param kandyRecords "List<KandyRecords>" The list of all the KandyRecords for requested profiles
     * @param listener     "KandyUsersProfileResposeListener" to return the response with UserProfile(s) Details
     */
    @Override
    public void getUsersProfiles(List<KandyRecord> kandyRecords, KandyUsersProfileResposeListener listener)
    {
        KandyLog.d("KandyProfileCoreService", "getUserProfiles: kandyRecords: " +
                kandyRecords + " listener: " + listener);
        String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (token == null) {
            KandyLog.e("KandyProfileCoreService", "getUserProfiles missing UserID");

            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        // A null or empty list fails with 2002 before any request is built.
        if (kandyRecords == null || kandyRecords.isEmpty()) {
            if (listener != null) {
                listener.onRequestFailed(2002, "misssing users id: ");
                KandyLog.e("KandyProfileCoreService", "getUserProfiles: ");
            }
            return;
        }

        JSONArray jsonArrayUsers = new JSONArray();
        // Null entries are skipped, so a list made only of nulls still produces a POST with an
        // empty users array; duplicates are kept.
        for (KandyRecord kandyRecord : kandyRecords) {
            if(kandyRecord != null) {
                jsonArrayUsers.put(kandyRecord.getUri());
            }
        }

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);

        JSONObject body = new JSONObject();
        // org.json declares JSONException on put, so a failure is reported with 10501 and no
        // request is sent.
        try {
            body.put("users", jsonArrayUsers);
        } catch (JSONException e) {
            KandyLog.e("KandyProfileCoreService", "getUserProfiles: " + e.getLocalizedMessage());
            if (listener != null) {
                listener.onRequestFailed(10501, "error parsing users id: ");
                KandyLog.e("KandyProfileCoreService", "getUserProfiles: ");
            }
            return;
        }

        // POST to base/users/profiles, the profiles path without the userProfiles segment used by
        // the single-user calls.
        HttpClient.post(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                new UrlPathBuilder().base().users().profiles().build(),
                requestConfig,
                body,
                new UsersProfileResponseHandler(listener));


    }

    @Override
    public void setAllowSendRead(boolean allowReadNotification, KandyResponseListener listener) {

        KandyLog.d("KandyProfileCoreService", "updateAllowSendRead: allowReadNotification: " + allowReadNotification + " listener: " + listener);
        String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        // The flag becomes the text "true" or "false", sent below as the allowReadNotification
        // query parameter.
        String allowReadNotify = Boolean.toString(allowReadNotification);

        if (token == null) {
            if (listener != null) {
                listener.onRequestFailed(10510, "invalid access token: " + token);
            }
            return;
        }

        RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(token);


        requestConfig.addParam("allowReadNotification", allowReadNotify);

        // PUT with no body to the same path as sendUserProfile and updateStatusMessage.
        HttpClient.put(
                KandyGlobalSettings.getInstance().getKandyHostURL(),
                getUserUrl(),
                requestConfig,
                null,
                new SuccessResponseHandler(listener));
    }

}
