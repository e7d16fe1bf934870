/*
 * Builds the REST URLs for call-control requests under a gateway base path and hands each URL to
 * the matching RequestAdapter overload, which sends it. Every URL starts from getBaseRequestUri,
 * which reads scheme, host and version from Config on each call, so a Config change applies to the
 * next request. Most methods then add the calls/call path, the token as a query parameter unless
 * Config sends it in a header, the device ids when set, and the call's id as session_id. The
 * anonymous call request is left empty, so this adapter sends nothing for it.
 */
package com.ixroto.mobile.impl.services.call.adapters;

import android.net.Uri;
import android.text.TextUtils;

import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.services.call.AnonymousCall;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.OutgoingCall;
import com.ixroto.mobile.impl.services.call.ThreeWayCall;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

 /**
  * This is request adapter for kandy.
  *
  */
public class KandyRequestAdapter extends RequestAdapter {

	/**
	 * Path segments and query keys shared by all the request builders.
	 * KANDY_REST_SERVICE_BASE_PATH holds a slash, so it must go through appendEncodedPath rather
	 * than appendPath, or the slash would be escaped into the segment.
	 */
	private static final String KANDY_REST_SERVICE_BASE_PATH = "users/gateway";
	private static final String KANDY_CALLS_PATH = "calls";
	private static final String KANDY_CALL_PATH = "call";
	private static final String KANDY_CALL_DISPOSITION_PATH = "calldisposition";
	private static final String KANDY_TOKEN_QUERY_KEY = "key";
	private static final String KANDY_SESSION_ID_QUERY_KEY = "session_id";
	private static final String KANDY_DEVICE_ID_QUERY_KEY = "device_id";
	private static final String KANDY_DEVICE_NATIVE_ID_QUERY_KEY = "device_native_id";
	private static final String KANDY_REASON_TEXT_QUERY_KEY = "reasonText";

	/**
	 * Log tag, used only by the reason-length warning in sendEndCallRequest.
	 */
	private final String TAG = "KandyRequestAdapter";

	public KandyRequestAdapter() { }

	private Uri getBaseRequestUri(){
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(Config.requestHttpProtocol ? "http" : "https").authority(Config.restServerIp);
		builder.appendPath(Config.kandyVersion); 
		builder.appendEncodedPath(KANDY_REST_SERVICE_BASE_PATH);
		return builder.build();
	}

	@Override
	protected String getBaseRequestUrl() {
		// String form of the same base URI, for the superclass.
		return getBaseRequestUri().toString();
	}

	@Override
	public void sendAcceptCallRequest(IncomingCall call, String acceptCallData,
			Map<String, String> customHeaders, RestResponseHandler responseHandler) {
		// Builds .../users/gateway/calls/call. buildUpon copies the base, so each request starts
		// from a fresh builder and no query keys leak between requests.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		// The token goes into the query only when Config.sendKandyTokenInRestHeader is false.
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		// TextUtils.isEmpty treats null and "" alike, so an unset device id adds no device_id key
		// at all rather than an empty one.
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		// Query keys come out in the order they are appended. For example, with the token in the
		// query and both device ids set, the URL ends in
		// ?key=…&device_id=…&device_native_id=…&session_id=<call id>, with each value
		// percent-encoded by Uri.Builder.
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		// Hands the finished URL, together with the call, the body data and the custom headers, to
		// the superclass overload that sends the request.
		sendAcceptCallRequest(builder.toString(), call, acceptCallData, customHeaders, responseHandler);
	}

	/**
	 * The body is empty: for anonymous calls this adapter sends no request and never calls
	 * responseHandler.
	 */
	@Override
	public void sendAnonymCallRequest(AnonymousCall call, String callData,
			RestResponseHandler responseHandler) {
		// Intentionally empty.
	}

	@Override
	public void sendAuditCallRequest(Call call,
			RestResponseHandler responseHandler) {
		// Same URL shape as accept, with session_id taken from the call being audited.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		sendAuditCallRequest(builder.toString(), responseHandler);
	}

	@Override
	public void sendConsultativeTransferRequest(Call primaryCall,
			CallInterface transferCall, RestResponseHandler responseHandler) {
		// Unlike most methods here, adds no device_id or device_native_id. session_id is the
		// primary call's id, while the call being transferred to goes into the superclass request.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, primaryCall.getCallId());
		sendConsultativeTransferRequest(builder.toString(), transferCall, responseHandler);
	}

	@Override
	public void sendCustomSIPHeadersRequest(String callId, Map<String, String> customHeaders,
			RestResponseHandler responseHandler) {
		// Takes the call id as a plain string rather than a Call and, like the consultative
		// transfer, adds no device ids. "sendCustomHeaders" names the action for the superclass.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, callId);
		sendCustomSIPHeadersRequest("sendCustomHeaders", builder.toString(), customHeaders, responseHandler);
	}

	@Override
	public void sendEndCallRequest(Call call,
			RestResponseHandler responseHandler, String reasonText) {
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		// A null reasonText adds no reasonText key at all.
		if (reasonText != null) {
			builder.appendQueryParameter(KANDY_REASON_TEXT_QUERY_KEY, reasonText);
			// Text longer than 600 characters is still appended in full and only a warning is
			// logged; a 601-character reason logs the warning and the whole string is sent.
			if (reasonText.length() > 600) {
				LogManager.log(Constants.LogLevel.WARNING, TAG, "End call reason shouldn't be larger than 600 char. Spidr will ignore more than 600 char.");
			}
		}
		sendEndCallRequest(builder.toString(), responseHandler);
	}

	/**
	 * Called from the ICE candidate flush with the session id the sender holds. All the pending
	 * candidates go in one request under the "updateIceCandidate" action.
	 */
	@Override
	public void sendICECandidateUpdateRequest(String sessionID,
			ArrayList<JSONObject> iceCandidates, RestResponseHandler responseHandler) {
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, sessionID);
		sendICECandidateUpdateRequest("updateIceCandidate", builder.toString(), iceCandidates, responseHandler);
	}

	@Override
	public void sendJoinCallRequest(ThreeWayCall call, String joinCallData,
			Map<String, String> customHeaders, RestResponseHandler responseHandler) {
		// Joining a three-way call targets the calls collection itself, without /call and without
		// session_id. The ThreeWayCall goes to the superclass together with the join data.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		sendJoinCallRequest(builder.toString(), call, joinCallData, customHeaders, responseHandler);
	}

	@Override
	public void sendOutGoingCallRequest(OutgoingCall call, String callData,
			Map<String, String> customHeaders, RestResponseHandler responseHandler) {
		// A new outgoing call also targets calls and adds no session_id query key.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		sendOutGoingCallRequest(builder.toString(), call, callData, customHeaders, responseHandler);
	}

	@Override
	public void sendRejectCallRequest(IncomingCall call,
			RestResponseHandler responseHandler) {
		// Rejection uses the calldisposition path directly under the base rather than calls/call,
		// and adds no session_id here. The IncomingCall goes to the superclass instead.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALL_DISPOSITION_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		sendRejectCallRequest(builder.toString(), call, responseHandler);
	}

	@Override
	public void sendRejectCallUpdateRequest(Call call, String updateData,
			RestResponseHandler responseHandler) {
		// Rejects a pending call update, addressed by the call's id on the calls/call URL.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		sendRejectCallUpdateRequest(builder.toString(), updateData, responseHandler);
	}

	@Override
	public void sendRespondCallUpdateRequest(Call call, String sdp,
			RestResponseHandler responseHandler) {
		// Start and respond call updates share sendCallUpdateRequest and differ only in the action
		// name. Both pass the SDP and the call's custom parameters.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		sendCallUpdateRequest("respondCallUpdate", builder.toString(), sdp, call.getCustomParameters(), responseHandler);
	}

	@Override
	public void sendRingingFeedbackRequest(IncomingCall call,
			RestResponseHandler responseHandler) {
		// Ringing feedback for an incoming call, addressed by its call id.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		sendRingingFeedbackRequest(builder.toString(), responseHandler);
	}

	@Override
	public void sendStartCallUpdateRequest(Call call, String sdp,
			RestResponseHandler responseHandler) {
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		sendCallUpdateRequest("startCallUpdate", builder.toString(), sdp, call.getCustomParameters(), responseHandler);
	}

	@Override
	public void sendTransferRequest(Call call, String destination,
			RestResponseHandler responseHandler) {
		// Unlike the consultative transfer, this keeps the device ids. The destination goes to the
		// superclass request, while the URL identifies the call being transferred.
		Uri.Builder builder = getBaseRequestUri().buildUpon().appendPath(KANDY_CALLS_PATH).appendPath(KANDY_CALL_PATH);
		if(!Config.sendKandyTokenInRestHeader){
			builder.appendQueryParameter(KANDY_TOKEN_QUERY_KEY, Config.kandyToken);
		}
		if (!TextUtils.isEmpty(Config.deviceId)) {
			builder.appendQueryParameter(KANDY_DEVICE_ID_QUERY_KEY, Config.deviceId);
		}
		if (!TextUtils.isEmpty(Config.deviceNativeId)) {
			builder.appendQueryParameter(KANDY_DEVICE_NATIVE_ID_QUERY_KEY, Config.deviceNativeId);
		}
		builder.appendQueryParameter(KANDY_SESSION_ID_QUERY_KEY, call.getCallId());
		sendTransferRequest(builder.toString(), destination, responseHandler);
	}
}
