/*
 * Builds SPiDR-style REST URLs for call operations and passes them to the base class's payload
 * builders. Each URL starts from getBaseRequestUrl and the call service type name. Requests for an
 * existing session then add "/callSessions/" and the call id, while call start, anonymous call and
 * join post to the service root. Reject goes to "/calldisposition" directly under the base URL.
 * Start and respond call updates share one base builder and differ only in the type string, with
 * custom parameters taken from the call itself.
 */
package com.ixroto.mobile.impl.services.call.adapters;

import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.services.call.AnonymousCall;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.CallService;
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.OutgoingCall;
import com.ixroto.mobile.impl.services.call.ThreeWayCall;
import com.ixroto.mobile.impl.utilities.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class allows generating REST requests for CallService
 */
public class SPiDRRequestAdapter extends RequestAdapter
{
	/**
	 * Log tag, used here for the end-call reason length warning.
	 */
	private final String TAG = "SPiDRRequestAdapter";
	private static final String REST_SERVICE_BASE = "/rest/version/1/user/";
	private static final String REST_SERVICE_BASE_ANONYMOUS = "/rest/version/1/anonymous/";


	public SPiDRRequestAdapter()
	{
		
	}

	@Override
	protected String getBaseRequestUrl()
	{
		// The login type held in Config chooses the path segment. With prefix "P", base "B" and
		// user name "u", a non-anonymous login gives "PB/rest/version/1/user/u". The URL is
		// rebuilt on every call, so later changes to Config take effect on the next request.
		return Constants.LoginType.ANONYMOUS==Config.loginType ?
				Config.getUrlPrefix() + Config.getBaseUrl() + REST_SERVICE_BASE_ANONYMOUS + Config.userName :

				Config.getUrlPrefix() + Config.getBaseUrl() + REST_SERVICE_BASE + Config.userName;
	}

	@Override
	public void sendAcceptCallRequest( IncomingCall call, String sdp, Map< String, String > customParameters,
									   RestResponseHandler responseHandler )
	{
		// Accept targets the existing session, so the call id must already be set on the incoming
		// call.
		sendAcceptCallRequest( getBaseRequestUrl() + CallService.getServiceTypeName() + "/callSessions/"
				+ call.getCallId(), call, sdp, customParameters, responseHandler );
	}

	@Override
	public void sendAnonymCallRequest( AnonymousCall call, String sdp, RestResponseHandler responseHandler )
	{
		// A new anonymous call has no session yet, so it posts to the service root.
		sendAnonymCallRequest( getBaseRequestUrl() + CallService.getServiceTypeName(), call, sdp, responseHandler );
	}

	@Override
	public void sendAuditCallRequest( Call call, RestResponseHandler responseHandler )
	{
		sendAuditCallRequest( getBaseRequestUrl() + CallService.getServiceTypeName() + "/callSessions/"
				+ call.getCallId(), responseHandler );
	}

	@Override
	public void sendConsultativeTransferRequest( Call call1, CallInterface call2, RestResponseHandler responseHandler )
	{
		sendConsultativeTransferRequest( getBaseRequestUrl() + CallService.getServiceTypeName() + "/callSessions/"
				+ call1.getCallId(), call2, responseHandler );

	}

	@Override
	public void sendCustomSIPHeadersRequest( String callId, Map< String, String > customParameters,
											 RestResponseHandler responseHandler )
	{
		sendCustomSIPHeadersRequest( "sendCustomHeaders", getBaseRequestUrl() + CallService.getServiceTypeName()
				+ "/callSessions/" + callId, customParameters, responseHandler );
		
	}

	@Override
	public void sendEndCallRequest( Call call, RestResponseHandler responseHandler, String reason )
	{
		String url = getBaseRequestUrl() + CallService.getServiceTypeName() + "/callSessions/" + call.getCallId();
		// A null reason leaves the URL without a query string. Otherwise the URL-encoded reason is
		// appended, so a reason of "busy now" becomes "?reasonText=busy+now".
		if(reason != null)
		{
			/*
			 * The reason is passed as the encoded optional query parameter reasonText; text beyond
			 * 600 characters is ignored by the server.
			 */
			url = url + "?reasonText=" + URLEncoder.encode(reason);

			// An over-long reason is only logged. It is still sent in full.
			if (reason.length() > 600)
			{
				LogManager.log( Constants.LogLevel.WARNING, TAG, "End call reason shouldn't be larger than 600 char. Spidr will ignore more than 600 char.");
			}
		}
		sendEndCallRequest( url, responseHandler );
	}

	@Override
	public void sendICECandidateUpdateRequest( String callId, ArrayList< JSONObject > iceCandidates,
											   RestResponseHandler responseHandler )
	{
		sendICECandidateUpdateRequest( "updateIceCandidate", getBaseRequestUrl() + CallService.getServiceTypeName()
				+ "/callSessions/" + callId, iceCandidates, responseHandler );

	}

	@Override
	public void sendJoinCallRequest( ThreeWayCall call, String sdp, Map< String, String > customParameters,
									   RestResponseHandler responseHandler )
	{
		// Join uses the service root because both session ids travel in the body.
		sendJoinCallRequest( getBaseRequestUrl() + CallService.getServiceTypeName(), call, sdp, customParameters, responseHandler );
	}

	@Override
	public void sendOutGoingCallRequest( OutgoingCall call, String sdp, Map< String, String > customParameters,
										 RestResponseHandler responseHandler )
	{

		sendOutGoingCallRequest( getBaseRequestUrl() + CallService.getServiceTypeName(), call, sdp, customParameters,
				responseHandler );
	}

	@Override
	public void sendRejectCallRequest( IncomingCall call, RestResponseHandler responseHandler )
	{
		// Reject skips the service type name and callSessions path, since the body carries the
		// session id.
		sendRejectCallRequest( getBaseRequestUrl() + "/calldisposition", call, responseHandler );
	}

	@Override
	public void sendRejectCallUpdateRequest( Call call, String sdp, RestResponseHandler responseHandler )
	{
		sendRejectCallUpdateRequest( getBaseRequestUrl() + CallService.getServiceTypeName() + "/callSessions/"
				+ call.getCallId(), sdp, responseHandler );
	}

	@Override
	public void sendRespondCallUpdateRequest( Call call, String sdp, RestResponseHandler responseHandler )
	{
		// Respond and start call updates differ only in the type string. Both send the call's
		// current custom parameters.
		sendCallUpdateRequest( "respondCallUpdate", getBaseRequestUrl() + CallService.getServiceTypeName()
				+ "/callSessions/" + call.getCallId(), sdp, call.getCustomParameters(), responseHandler );
	}

	@Override
	public void sendRingingFeedbackRequest( IncomingCall call, RestResponseHandler responseHandler )
	{
		sendRingingFeedbackRequest( getBaseRequestUrl() + CallService.getServiceTypeName() + "/callSessions/"
				+ call.getCallId(), responseHandler );
	}

	@Override
	public void sendStartCallUpdateRequest( Call call, String sdp, RestResponseHandler responseHandler )
	{

		sendCallUpdateRequest( "startCallUpdate", getBaseRequestUrl() + CallService.getServiceTypeName()
				+ "/callSessions/" + call.getCallId(), sdp, call.getCustomParameters(), responseHandler );
	}

	@Override
	public void sendTransferRequest( Call call, String address, RestResponseHandler responseHandler )
	{
		sendTransferRequest( getBaseRequestUrl() + CallService.getServiceTypeName() + "/callSessions/"
				+ call.getCallId(), address, responseHandler );
	}
}
