/*
 * Turns a finished request into one onFinish or onFail call on a subclass. parseException maps any
 * transport exception to error 4003. parseRestResponse parses the body as JSON, takes either the
 * named wrapper object or a converted meta/results shape, and reads its statusCode. Codes 0, 1 and
 * 2 go to onFinish with the raw response; any other code becomes a MobileError with the server
 * description or reason phrase and an optional retryAfter. A null body gives 4011, and invalid or
 * incomplete JSON gives 4006.
 */
package com.ixroto.mobile.core.RestManager;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RestResponseHandler {

	/**
	 * Candidate values for responseBodyName, each naming the JSON object that holds statusCode.
	 */
	public static final String addressBookResponseBodyName = "addressBookResponse";
	public static final String callControlResponseBodyName = "callControlResponse";
	public static final String callDispositionResponseBodyName = "callDispositionResponse";
	public static final String callMeResponseBodyName = "callMeResponse";
	public static final String imResponseBodyName = "imResponse";
	public static final String presenceResponseBodyName = "presenceResponse";
	public static final String presenceWatcherResponseBodyName = "presenceWatcherResponse";
	public static final String subscriptionResponseBodyName = "subscribeResponse";

	private String TAG;
	private String responseBodyName;

	/**
	 * Set by RestManager only for PUT requests and used only in the failure log below.
	 */
	protected String requestBody;

	public RestResponseHandler(String responseBodyName, String TAG) {
		this.responseBodyName = responseBodyName;
		this.TAG = TAG;
	}

	public abstract void onFail(MobileError mobileError);

	public abstract void onFinish(RestResponse response);

	public void parseException(Exception e) {
		MobileError mobileError = new MobileError(4003,
				"Rest response threw exception : " + e.getMessage());
		onFail(mobileError);
	}

	/**
	 * @param response
	 */
	public void parseRestResponse(RestResponse response) {

		try {
			if (response.getResponseBody() == null) {
				MobileError mobileError = new MobileError(4011,
						"Response body is null");
				onFail(mobileError);
			} else {
				JSONObject jsonResponse = new JSONObject(response.getResponseBody());
				JSONObject jsonResponseBody;

				if (jsonResponse.has(responseBodyName)) {
					jsonResponseBody = jsonResponse.getJSONObject(responseBodyName);
				} else {
					jsonResponseBody = convertKOLToSPiDRResponse(jsonResponse);
				}

				int statusCode = jsonResponseBody.getInt("statusCode");

				// Example: with responseBodyName "callMeResponse",
				// {"callMeResponse":{"statusCode":2}} succeeds, while statusCode 41 fails with
				// error code 41.
				if (statusCode == 1 || statusCode == 0 || statusCode == 2) {
					LogManager.log(Constants.LogLevel.INFO, TAG, "Request is successfully sent");
					onFinish(response);
				} else {
					LogManager.log(Constants.LogLevel.ERROR, TAG, "Request Status Code " + statusCode + " Resp : "
							+ response.getResponseBody()+", ReqBody:"+requestBody);
					MobileError mobileError = new MobileError(statusCode, (jsonResponseBody.has("description")) ? jsonResponseBody.getString("description") : response.getReasonPhrase());
					// Without a retryAfter key the error keeps the default 0.0.
					if (jsonResponseBody.has("retryAfter")) {
						// retryAfter may be a JSON string or number; either is read as text.
						String rA = String.valueOf(jsonResponseBody.get("retryAfter"));
						Number n;
						NumberFormat   dF;
						// ENGLISH locale so '.' is read as the decimal point whatever the device
						// locale; parse reads the leading number, so "2.5s" gives 2.5.
						dF = DecimalFormat.getInstance(Locale.ENGLISH);
						mobileError.retryAfter = 0.0;
						try {
							// Text with no leading number, such as "soon", throws ParseException,
							// leaving retryAfter at 0.0 and logging the raw text.
							n = (rA != null) ? dF.parse(rA) : 0.0;
							mobileError.retryAfter = Double.valueOf(n.doubleValue());

						} catch (ParseException e) {
							LogManager.log(Constants.LogLevel.ERROR, "Session Params", "retry after value of response could not be parsed : " + rA);
						}

					}
					onFail(mobileError);
				}
			}
		} catch (JSONException e) {
			// Reached for invalid JSON and for any missing key, including statusCode or the
			// meta/results objects of the alternative shape.
			LogManager.log(Constants.LogLevel.ERROR, TAG, "Response : " + response.getResponseBody());
			MobileError mobileError = new MobileError(4006,
					"Response body cannot be parsed");
			onFail(mobileError);
		}
	}

	/**
	 * Maps {"meta":{"status_code":N},"results":{"error":{"message":M}}} to
	 * {"statusCode":N,"description":M}; the error object is optional, but a missing meta or
	 * results throws JSONException.
	 */
	private JSONObject convertKOLToSPiDRResponse(JSONObject jsonResponse) throws JSONException {
		JSONObject jsonResponseBody = new JSONObject();

		jsonResponseBody.put("statusCode", jsonResponse.getJSONObject("meta").getInt("status_code"));
		JSONObject results = jsonResponse.getJSONObject("results");
		if (results.has("error")) {
			jsonResponseBody.put("description", results.getJSONObject("error").getString("message"));
		}

		return jsonResponseBody;
	}
}
