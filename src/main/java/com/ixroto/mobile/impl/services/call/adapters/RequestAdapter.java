/*
 * Builds the JSON call-control payloads for every call operation and sends them to the server
 * through the RestManager singleton. Each public abstract method takes call objects. A subclass
 * turns them into a URL, starting from getBaseRequestUrl, and hands that URL to the protected
 * method of the same name, which builds the body and calls execute with the caller's response
 * handler. Updates to an existing session go out as PUT. Call start, join and reject go out as
 * POST, and end call is a bodyless DELETE. Failures while building or dispatching are reported
 * through the handler's onFail with a MobileError instead of being thrown to the caller.
 */
package com.ixroto.mobile.impl.services.call.adapters;

import com.ixroto.mobile.api.services.call.CallInterface;
import com.ixroto.mobile.api.utilities.Configuration;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.api.utilities.exception.MobileException;
import com.ixroto.mobile.core.RestManager.RestDeleteRequest;
import com.ixroto.mobile.core.RestManager.RestManager;
import com.ixroto.mobile.core.RestManager.RestPostRequest;
import com.ixroto.mobile.core.RestManager.RestPutRequest;
import com.ixroto.mobile.core.RestManager.RestRequestFactory;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.services.call.AnonymousCall;
import com.ixroto.mobile.impl.services.call.Call;
import com.ixroto.mobile.impl.services.call.IncomingCall;
import com.ixroto.mobile.impl.services.call.OutgoingCall;
import com.ixroto.mobile.impl.services.call.ThreeWayCall;
import com.ixroto.mobile.impl.utilities.Config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class allows generating and sending requests based on given the service.
 */
public abstract class RequestAdapter
{

	/**
	 * Get base REST request url.
	 * 
	 * @return
	 * 			    REST request url.
	 */
	protected abstract String getBaseRequestUrl();

	/**
	 * Send accept call request.
	 * 
	 * @param call
	 *            Incoming call.
	 * @param sdp
	 *            local SDP.
	 * @param customParameters
	 *            custom parameters.
	 * @param responseHandler
	 * 			  response handler.
	 */
	public abstract void sendAcceptCallRequest( IncomingCall call, String sdp,
												Map< String, String > customParameters, RestResponseHandler responseHandler );

	/**
	 * Sends a PUT to the session URL the subclass built. The callControlRequest body has type
	 * callAnswer, the local SDP and any custom headers.
	 */
	protected void sendAcceptCallRequest( String url, final IncomingCall call, String sdp,
										  Map< String, String > customParameters, final RestResponseHandler responseHandler )
	{

		try
		{
			JSONObject postJsonPayload = new JSONObject();

			JSONObject callMeRequest = new JSONObject();
			callMeRequest.put( "sdp", sdp );
			callMeRequest.put( "type", "callAnswer" );
			// A null map leaves the customParameters key out of the body, while an empty map sends
			// an empty array. For example, {"X-A":"1"} becomes [{"name":"X-A","value":"1"}].
			// Entries follow the map's own iteration order.
			if ( null != customParameters )
			{
				JSONArray headers = new JSONArray();
				Iterator< String > it = customParameters.keySet().iterator();
				while ( it.hasNext() )
				{
					String key = it.next();
					JSONObject header = new JSONObject();
					header.put( "name", key );
					header.put( "value", customParameters.get( key ) );
					headers.put( header );
				}

				callMeRequest.put( "customParameters", headers );
			}
			postJsonPayload.put( "callControlRequest", callMeRequest );

			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );

			RestManager.getInstance().execute( request, responseHandler );

		}
		catch (Exception e)
		{
			// Any exception here, including JSON errors and errors raised by execute, becomes
			// MobileError 4006 carrying the exception's message, so the caller learns of the
			// failure only through the handler.
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}

	}

	/**
	 * Send anonymous call request.
	 * 
	 * @param call
	 *            Anonymous call.
	 * @param sdp
	 *            Local SDP string
	 * @param responseHandler
	 * 			  response handler
	 */
	public abstract void sendAnonymCallRequest( AnonymousCall call, String sdp, RestResponseHandler responseHandler );

	/**
	 * Starts a call as an anonymous user. This body is wrapped under callMeRequest instead of
	 * callControlRequest and is sent as a POST to the URL the subclass gives.
	 */
	protected void sendAnonymCallRequest( String url, final AnonymousCall call, String sdp,
										  final RestResponseHandler responseHandler )
	{

		JSONObject payload = new JSONObject();
		JSONObject callMeRequest = new JSONObject();
		// The callee is sent as "sip:" plus the terminator address without angle brackets, so
		// terminator "123" gives "sip:123". Outgoing calls, by contrast, wrap it in brackets.
		String receiver = "sip:" + call.getTerminatorAddress();

		try
		{
			callMeRequest.put( "type", "callStart" );
			// The from value is the caller's display name followed by the fixed anonymous SIP URI
			// in angle brackets.
			callMeRequest.put( "from", call.getCallerName() + "<sip:anonymous@invalid.net>" );
			callMeRequest.put( "to", receiver );
			callMeRequest.put( "sdp", sdp );
			// The notification channel id is read from Config when the request is built, so Config
			// must already hold it when this call is made.
			callMeRequest.put( "notifyChannelId", Config.notificationChannelID );

			payload.put( "callMeRequest", callMeRequest );

			RestPostRequest request = RestRequestFactory.createRestPostRequest( payload, url );

			RestManager.getInstance().execute( request, responseHandler );

		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send audit call request.
	 *
	 * @param call
	 *            Active call to audit.
	 * @param responseHandler
	 * 			  response handler
	 */
	public abstract void sendAuditCallRequest( Call call, RestResponseHandler responseHandler );

	/**
	 * Sends a PUT with only type audit. The session is identified entirely by the URL.
	 */
	protected void sendAuditCallRequest( String url, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject postJsonPayload = new JSONObject();
			JSONObject auditRequest = new JSONObject();
			auditRequest.put( "type", "audit" );
			postJsonPayload.put( "callControlRequest", auditRequest );

			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );

			RestManager.getInstance().execute( request, responseHandler );

		}
		catch (Exception e)
		{
			// Only this method keeps a MobileException's own error code. Every other exception,
			// here and in the other methods, is reported as 4006.
			if ( e instanceof MobileException )
			{
				MobileException mobileException = (MobileException) e;
				responseHandler.onFail( new MobileError( mobileException.getErrorCode(), e.getMessage() ) );
			}
			else
			{
				responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
			}
		}
	}

	/**
	 * Shared by the start and respond call update paths, which pass the type string as methodType.
	 * The body carries that type, the SDP and the same name/value header array used for accepting
	 * a call.
	 */
	protected void sendCallUpdateRequest( String methodType, String url, String sdp,
										  Map< String, String > customParameters, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject postJsonPayload = new JSONObject();
			JSONObject callUpdateRequest = new JSONObject();
			callUpdateRequest.put( "type", methodType );
			callUpdateRequest.put( "sdp", sdp );
			if ( null != customParameters )
			{
				JSONArray headers = new JSONArray();
				Iterator< String > it = customParameters.keySet().iterator();
				while ( it.hasNext() )
				{
					String key = it.next();
					JSONObject header = new JSONObject();
					header.put( "name", key );
					header.put( "value", customParameters.get( key ) );
					headers.put( header );
				}

				callUpdateRequest.put( "customParameters", headers );
			}

			postJsonPayload.put( "callControlRequest", callUpdateRequest );

			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );

			RestManager.getInstance().execute( request, responseHandler );

		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send Consultative transfer request.
	 * 
	 * @param call1 Active call1.
	 * @param call2 Active call2.
	 * @param responseHandler 			  
	 * 			  response handler
	 */
	public abstract void sendConsultativeTransferRequest( Call call1, CallInterface call2, final RestResponseHandler responseHandler );

	/**
	 * The URL names the first call's session, and the body points the transfer at the other party
	 * of call2 together with call2's id as sessionData.
	 */
	protected void sendConsultativeTransferRequest( String url, CallInterface call2,
													final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject payload = new JSONObject();
			payload.put( "type", "transfer" );

			String transferAddress = "sip:";
			// The other party depends on call direction. For an incoming call2 it is the caller,
			// so caller "alice" gives "sip:alice". Otherwise it is the callee.
			if ( call2 instanceof IncomingCall )
			{
				transferAddress += call2.getCallerAddress();
			}
			else
			{
				transferAddress += call2.getCalleeAddress();
			}
			payload.put( "address", transferAddress );
			payload.put( "sessionData", call2.getCallId() );
			JSONObject postJsonPayload = new JSONObject();
			postJsonPayload.put( "callControlRequest", payload );
			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );
			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Sends only a type and the custom header array, with no SDP. A null map sends just the type.
	 */
	protected void sendCustomSIPHeadersRequest( String methodType, String url,
												Map< String, String > customParameters, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject postJsonPayload = new JSONObject();
			JSONObject customSIPHeadersRequest = new JSONObject();
			customSIPHeadersRequest.put( "type", methodType );
			if ( null != customParameters )
			{
				JSONArray headers = new JSONArray();
				Iterator< String > it = customParameters.keySet().iterator();
				while ( it.hasNext() )
				{
					String key = it.next();
					JSONObject header = new JSONObject();
					header.put( "name", key );
					header.put( "value", customParameters.get( key ) );
					headers.put( header );
				}

				customSIPHeadersRequest.put( "customParameters", headers );
			}
			postJsonPayload.put( "callControlRequest", customSIPHeadersRequest );
			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );
			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send custom SIP headers request.
	 * 
	 * @param customParameters 			  
	 * 			      custom parameters
	 * @param responseHandler 			  
	 * 			      response handler
	 */
	public abstract void sendCustomSIPHeadersRequest( String callId, Map< String, String > customParameters,
													  final RestResponseHandler responseHandler );

	/**
	 * Send end call request.
	 * 
	 * @param call
	 *            Active call.
	 * @param responseHandler
	 * 			  response handler
	 */
	public abstract void sendEndCallRequest( Call call, RestResponseHandler responseHandler, String reason);

	/**
	 * Ends the session with a DELETE that has no body. Any query parameters, such as a reason,
	 * must already be in the URL.
	 */
	protected void sendEndCallRequest( String url, final RestResponseHandler responseHandler )
	{
		try
		{
			RestDeleteRequest request = RestRequestFactory.createRestDeleteRequest( url );
			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Copies each candidate object into a JSON array in list order. An empty list sends an empty
	 * array, and a null list throws inside the try and is reported as 4006.
	 */
	protected void sendICECandidateUpdateRequest( String methodType, String url,
												  ArrayList< JSONObject > iceCandidates, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject postJsonPayload = new JSONObject();
			JSONObject iceUpdateRequest = new JSONObject();
			iceUpdateRequest.put( "type", methodType );
			JSONArray candidates = new JSONArray();
			for ( int i = 0; i < iceCandidates.size(); i++ )
			{
				candidates.put( iceCandidates.get( i ) );
			}

			iceUpdateRequest.put( "iceCandidates", candidates );
			postJsonPayload.put( "callControlRequest", iceUpdateRequest );
			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );
			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send ICE candidate update request.
	 * 
	 * @param callId 			  
	 * 			      call identifier
	 * @param iceCandidates            
	 * 			      list of candidates
	 * @param responseHandler 			  
	 * 			      response handler
	 */
	public abstract void sendICECandidateUpdateRequest( String callId, ArrayList< JSONObject > iceCandidates,
														final RestResponseHandler responseHandler );

	/**
	 * Send join 3way call request.
	 *
	 * @param call
	 *            Incoming join call.
	 * @param sdp
	 *            local SDP.
	 * @param customParameters
	 *            custom parameters.
	 * @param responseHandler
	 * 			  response handler.
	 */
	public abstract void sendJoinCallRequest( ThreeWayCall call, String sdp, Map< String, String > customParameters,
											  RestResponseHandler responseHandler );

	/**
	 * Joins two sessions into one. The body names them through firstSessionData and
	 * secondSessionData, carries the local SDP and is POSTed with type join.
	 */
	protected void sendJoinCallRequest( String url, final ThreeWayCall call, String sdp,
										Map< String, String > customParameters, final RestResponseHandler responseHandler )
	{

		try
		{
			JSONObject postJsonPayload = new JSONObject();

			JSONObject callMeRequest = new JSONObject();
			callMeRequest.put("firstSessionData", call.getFirstCallId());
			callMeRequest.put("secondSessionData", call.getSecondCallId());

			callMeRequest.put( "sdp", sdp );
			callMeRequest.put( "type", "join" );
			if ( null != customParameters )
			{
				JSONArray headers = new JSONArray();
				Iterator< String > it = customParameters.keySet().iterator();
				while ( it.hasNext() )
				{
					String key = it.next();
					JSONObject header = new JSONObject();
					header.put( "name", key );
					header.put( "value", customParameters.get( key ) );
					headers.put( header );
				}

				callMeRequest.put( "customParameters", headers );
			}
			postJsonPayload.put( "callControlRequest", callMeRequest );

			RestPostRequest request = RestRequestFactory.createRestPostRequest( postJsonPayload, url );

			RestManager.getInstance().execute( request, responseHandler );

		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}

	}

	/**
	 * Send outgoing call request.
	 * 
	 * @param call
	 *            Outgoing call.
	 * @param sdp
	 *            Local SDP.
	 * @param customParameters
	 * 			  Custom parameters           
	 * @param responseHandler
	 * 			  response handler
	 */
	public abstract void sendOutGoingCallRequest( OutgoingCall call, String sdp,
												  Map< String, String > customParameters, RestResponseHandler responseHandler );

	protected void sendOutGoingCallRequest( String url, final OutgoingCall call, String sdp,
											Map< String, String > customParameters, final RestResponseHandler responseHandler )
	{

		// The callee address is wrapped in angle brackets, so terminator "123" gives "<sip:123>".
		String receiver = "<sip:" + call.getTerminatorAddress() + ">";
		String fromAddress = "";
		// Check if the call object was initiated with originator number and name
		if ( call.getOriginatorAddress() != null )
		{
			// When an originator address is set, it is paired with the configured username as the
			// SIP URI. For example, originator "Alice" and username "u" give "Alice<sip:u>".
			String domainName = Configuration.getInstance().getUsername();
			fromAddress = call.getOriginatorAddress() + "<sip:" + domainName + ">";
		}
		// else only with a name
		else if ( call.getCallerName() != null )
		{
			// With no originator but a caller name, the name is combined with the fixed anonymous
			// URI.
			fromAddress = call.getCallerName() + "<sip:anonymous@invalid.net>";
		}
		// else only with go the anonymous domain
		else
		{
			// With neither value set, only the bracketed anonymous URI is sent.
			fromAddress = "<sip:anonymous@invalid.net>";
		}

		try
		{
			JSONObject payload = new JSONObject();
			payload.put( "type", "callStart" );
			payload.put( "from", fromAddress );
			payload.put( "to", receiver );

			if ( null != customParameters )
			{
				JSONArray headers = new JSONArray();
				Iterator< String > it = customParameters.keySet().iterator();
				while ( it.hasNext() )
				{
					String key = it.next();
					JSONObject header = new JSONObject();
					header.put( "name", key );
					header.put( "value", customParameters.get( key ) );
					headers.put( header );
				}

				payload.put( "customParameters", headers );
			}

			payload.put( "sdp", sdp );

			// The supported list is added only when Config holds at least one call feature, so an
			// empty feature set leaves the key out of the body.
			if ( !Config.supportedFeatures.getCallFeatures().isEmpty() )
			{
				payload.put( "supported", new JSONArray( Config.supportedFeatures.getCallFeatures() ) );
			}

			JSONObject postJsonPayload = new JSONObject();
			postJsonPayload.put( "callControlRequest", payload );
			RestPostRequest request = RestRequestFactory.createRestPostRequest( postJsonPayload, url );
			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Sends a refer PUT. The from value is "sip:" plus the user name held in Config, and the to
	 * value is "sip:" plus the target.
	 */
	protected void sendReferRequest( String url, String targetAddress, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject payload = new JSONObject();
			payload.put( "type", "refer" );

			payload.put( "from", "sip:" + Config.userName );
			payload.put( "to", "sip:" + targetAddress );

			JSONObject postJsonPayload = new JSONObject();
			postJsonPayload.put( "callControlRequest", payload );

			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );
			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send reject call request.
	 * 
	 * @param call
	 *            Incoming call.
	 * @param responseHandler
	 * 			  response handler 
	 */
	public abstract void sendRejectCallRequest( IncomingCall call, RestResponseHandler responseHandler );

	/**
	 * Rejects an incoming call by POSTing a callDispositionRequest with action reject. The session
	 * is identified by sessionData in the body instead of by the URL.
	 */
	protected void sendRejectCallRequest( String url, final IncomingCall call, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject payload = new JSONObject();
			JSONObject callMeRequest = new JSONObject();
			callMeRequest.put( "action", "reject" );
			callMeRequest.put( "sessionData", call.getCallId() );
			payload.put( "callDispositionRequest", callMeRequest );

			RestPostRequest request = RestRequestFactory.createRestPostRequest( payload, url );

			RestManager.getInstance().execute( request, responseHandler );

		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send reject call update request.
	 *
	 * @param call
	 *            Active call.
	 * @param sdp
	 *            SDP value.
	 * @param responseHandler
	 * 			  response handler 
	 */
	public abstract void sendRejectCallUpdateRequest( Call call, String sdp, RestResponseHandler responseHandler );

	/**
	 * Answers a call update with type respondCallUpdate, a statusCode sent as the string "491" and
	 * the SDP. Unlike the respond path through sendCallUpdateRequest, it carries no custom
	 * headers, and it logs the whole payload at TRACE level before sending.
	 */
	protected void sendRejectCallUpdateRequest( String url, String sdp, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject updateCallRequest = new JSONObject();
			JSONObject payload = new JSONObject();
			payload.put( "type", "respondCallUpdate" );
			payload.put( "statusCode", "491" );
			payload.put( "sdp", sdp );
			updateCallRequest.put( "callControlRequest", payload );

			LogManager.log( Constants.LogLevel.TRACE, "RejectRequest", updateCallRequest.toString() );
			RestPutRequest request = RestRequestFactory.createRestPutRequest( updateCallRequest, url );

			RestManager.getInstance().execute( request, responseHandler );

		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send call update request.
	 *
	 * @param call
	 *            Active call.
	 * @param sdp
	 *            SDP value.
	 * @param responseHandler
	 * 			  response handler
	 */
	public abstract void sendRespondCallUpdateRequest( Call call, String sdp, RestResponseHandler responseHandler );

	/**
	 * Send ringing feedback request.
	 *
	 * @param call
	 *            Incoming call.
	 * @param responseHandler
	 * 			  response handler
	 */
	public abstract void sendRingingFeedbackRequest( IncomingCall call, RestResponseHandler responseHandler );

	/**
	 * Sends a PUT with type ringing and no other fields.
	 */
	protected void sendRingingFeedbackRequest( String url, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject postJsonPayload = new JSONObject();
			JSONObject deliveryFeedbackRequest = new JSONObject();
			deliveryFeedbackRequest.put( "type", "ringing" );
			postJsonPayload.put( "callControlRequest", deliveryFeedbackRequest );

			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );

			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

	/**
	 * Send start call update request.
	 *
	 * @param call
	 *            Active call.
	 * @param sdp
	 *            SDP value.
	 * @param responseHandler
	 * 			  response handler 
	 */
	public abstract void sendStartCallUpdateRequest( Call call, String sdp, RestResponseHandler responseHandler );

	/**
	 * Send transfer request.
	 * 
	 * @param call
	 *            Active call.
	 * @param address
	 *            Address.
	 * @param responseHandler
	 * 			  response handler 
	 */
	public abstract void sendTransferRequest( Call call, String address, final RestResponseHandler responseHandler );

	/**
	 * Blind transfer: the address is prefixed with "sip:" and sent as a PUT to the session URL.
	 * Address "bob" becomes "sip:bob".
	 */
	protected void sendTransferRequest( String url, String address, final RestResponseHandler responseHandler )
	{
		try
		{
			JSONObject payload = new JSONObject();
			payload.put( "type", "transfer" );

			payload.put( "address", "sip:" + address );

			JSONObject postJsonPayload = new JSONObject();
			postJsonPayload.put( "callControlRequest", payload );

			RestPutRequest request = RestRequestFactory.createRestPutRequest( postJsonPayload, url );

			RestManager.getInstance().execute( request, responseHandler );
		}
		catch (Exception e)
		{
			responseHandler.onFail( new MobileError( 4006, e.getMessage() ) );
		}
	}

}
