/*
 * A single shared service sends two location requests over HTTP to the host URL held in the global
 * settings: a lookup of country info, and a report of the device's location. getCountryInfo needs
 * no user state; it adds the phone's MCC when one is known and relays the parsed result to the
 * caller. requestLocation first checks the params field by field, then the user access token, then
 * the stored device id, and posts the params' JSON only when every check passes. Every failure
 * found before the request reaches the caller's onRequestFailed, and the method then returns
 * without sending anything.
 */
package com.ixroto.kandy.services.core;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.location.IKandyAreaCode;
import com.ixroto.kandy.api.services.location.KandyCountryInfoResponseListener;
import com.ixroto.kandy.api.services.location.KandyLocationParams;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.location.LocationServiceBase;
import com.ixroto.kandy.core.location.countryinfo.CountryInfoResponseHandler;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.telephony.TelephonyHelper;

import org.json.JSONObject;

public final class LocationCoreService extends LocationServiceBase {

	private static final String TAG = "KandyLocationCoreService";
	
	/**
	 * Created on the first getInstance call and then shared by every later call.
	 */
	private static LocationCoreService instance = null;

	/**
	 * The method is synchronized, so two threads that both see a null instance still end up with
	 * one shared object.
	 */
	public static synchronized LocationCoreService getInstance() {
		if (instance == null) {

			instance = new LocationCoreService();
		}

		return instance;
	}

	private LocationCoreService() {
		KandyLog.d(TAG, "initialize KandyLocationCoreService");
	}

	@Override
	public void getCountryInfo(final KandyCountryInfoResponseListener listener) {
		KandyLog.d(TAG, "getCountryCode: listener: " + listener);	
		
		RequestConfig rc = AccessTokenProvider.createRequestConfig("YOUR_ACCESS_TOKEN");
         
		// The MCC is optional: when it is null the parameter is left out and the GET is still
		// sent.
		final String mcc = TelephonyHelper.getInstance().getMcc();       
		if (mcc != null) {
			rc.addParameter("MCC", mcc);
		}
		
		// CountryInfoResponseHandler parses the reply and calls the inner listener. That listener
		// logs each outcome and forwards it only when the caller gave a listener, so a null
		// listener is allowed.
		HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(),
				KandyConfig.version + "/domains/countrycodes", rc, new CountryInfoResponseHandler(new KandyCountryInfoResponseListener() {

					@Override
					public void onRequestFailed(int responseCode, String err) {
						KandyLog.e(TAG, "onRequestFailed: responseCode: " + responseCode + " err: " + err);
						if (listener != null) {
							listener.onRequestFailed(responseCode, err);
						}
					
					}

					@Override
					public void onRequestSuccess(IKandyAreaCode response) {
						KandyLog.d(TAG, "onRequestSuccess: response: " + response);
						if (listener != null) {
							listener.onRequestSuccess(response);
						}
						
					}
				}));
		
	}
	
	@Override
	public void requestLocation(KandyLocationParams locationParams,final KandyResponseListener listener) {
		
		// The param checks run in a fixed order and stop at the first null, each one reporting
		// 2002 with its own message. For example, params with a location but a null status fail at
		// the status check, and the country names are never looked at.
		if(locationParams == null)	{
			String msg = " invalid location parmas";
			KandyLog.e(TAG, "reportLocation: " + msg);
			if(listener!=null){
				listener.onRequestFailed(2002, msg);
			}
			return;
		}
		
		if(locationParams.getLocation()==null)	{
			String msg = "invalid location";
			KandyLog.e(TAG, "reportLocation:  " + msg);
			if(listener!=null){
				listener.onRequestFailed(2002, msg);
			}
			return;
		}
		if(locationParams.getLocationStatus()==null)	{
			String msg = "invalid location status";
			KandyLog.e(TAG, "reportLocation:  " + msg);
			if(listener!=null){
				listener.onRequestFailed(2002, msg);
			}
			return;
		}
		if(locationParams.getCountryNameShort()==null)	{
			String msg = "invalid country name short";
			KandyLog.e(TAG, "reportLocation:  " + msg);
			if(listener!=null){
				listener.onRequestFailed(2002, msg);
			}
			return;
		}
		if(locationParams.getCountryNameLong()==null)	{
			String msg = "invalid country name long";
			KandyLog.e(TAG, "reportLocation:  " + msg);
			if(listener!=null){
				listener.onRequestFailed(2002, msg);
			}
			return;
		}
		
		
		// The token and the device id are checked only after the params are valid. They fail with
		// codes of their own, 10510 and 10501, so a caller can tell them apart from a bad-input
		// error.
		final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
		if (accessToken == null) {
			String msg = "invalid access token";
			KandyLog.e(TAG, "reportLocation:  invalid accessToken");
			if (listener != null) {
				listener.onRequestFailed(10510, msg);
			}
			return;
		}
		final String deviceId = KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId();
		if (deviceId == null) {
			String msg = "invalid device ID";
			KandyLog.e(TAG, "reportLocation:  " + msg);
			if (listener != null) {
				listener.onRequestFailed(10501, msg);
			}
			return;
		}
		
		RequestConfig rc = AccessTokenProvider.createRequestConfig(accessToken);
		// The body is the params' own JSON, and the caller's listener goes unwrapped to
		// SuccessResponseHandler.
		JSONObject jLocation = locationParams.toJSON();

		HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(),
				KandyConfig.version + "/devices/location", rc, jLocation, new SuccessResponseHandler(listener));

		
	}
		
}
