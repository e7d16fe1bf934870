/*
 * Outgoing instant message that is serialized to JSON and posted to the server's instant message
 * REST endpoint. send queues the work on the IM dispatcher, so it returns at once, and the
 * response handler then parses the reply. On success it fires sendSucceeded if the IMResponse
 * notification already left a placeholder in IMService's sent list. Otherwise it stores this
 * message there for the receiver to complete. Each failure path reports through sendFailure, which
 * calls the listener on the dispatcher's callback path.
 */
package com.ixroto.mobile.impl.services.im;

import com.ixroto.mobile.api.services.im.OutgoingImInterface;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestManager;
import com.ixroto.mobile.core.RestManager.RestPostRequest;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.Config;

import org.json.JSONException;
import org.json.JSONObject;

/** Holds the attributes of an OutgoingIM. */
public class OutgoingIM extends IMEntity implements OutgoingImInterface {
	private static final String TAG = "OutgoingIM";
	
	/**
	 * Null until a successful response supplies the server's messageId.
	 */
	private String id;
	private IMServiceThreadDispatcher threadDispatcher;
	private final String imCreationError = "Outgoing IM creation error";
	private final String imResponseError = "Invalid response for outgoing IM";
	
	//Reply constructor
	public OutgoingIM(IncomingIM incomingIm, String message) {
		// Addresses are swapped: the incoming message's recipient becomes the sender and its
		// sender becomes the recipient.
		setFromAddress(incomingIm.getToAddress());
		setToAddress(incomingIm.getFromAddress());
		setCharSet(incomingIm.getCharSet());
		setMessage(message);
		setClientType(incomingIm.getClientType());
		setImApplicationListener(incomingIm.getImApplicationListener());
		threadDispatcher = IMServiceThreadDispatcher.getInstance();
	}
	
	/**
	 * Charset, client type and listener stay unset here; IMService.createOutGoingIM fills them in.
	 */
	public OutgoingIM(String toAddress, String message) {
		setToAddress(toAddress);
		setMessage(message);
		threadDispatcher = IMServiceThreadDispatcher.getInstance();
	}

	/**
	 * Produces {"imRequest": {"toUrl", "type", "message", "charset"}}; on a JSONException it
	 * reports error 4007 and still returns the object as built so far.
	 */
	public JSONObject createJSONRequest() {
		JSONObject returnObj = new JSONObject();
		JSONObject jsonBody = new JSONObject();
		try {
			dummyExceptionTester();
			jsonBody.put("toUrl", getToAddress());
			jsonBody.put("type", getClientType());
			jsonBody.put("message", getMessage());
			jsonBody.put("charset", getCharSet());
			returnObj.put("imRequest", jsonBody);
		} catch (JSONException exception) {
			sendFailure(new MobileError(4007, imCreationError));
			LogManager.log(Constants.LogLevel.ERROR, TAG, "JsonException");
		}
		return returnObj;
	}

	public void dummyExceptionTester() throws JSONException {
		//Empty on purpose
		//Method exists so unit tests can force a JSONException to be thrown from this try catch block	
	}

	/**
	 * @return The id field of this outgoingIM
	 */
	public String getId() {
		return id;
	}

	public RestManager getRestManager() {
		return RestManager.getInstance();
	}

	/** Send an IM to the Server. */
	public void send() {
		
		threadDispatcher.dispatchTask(new Runnable() {
			@Override	
			public void run() {
				// Built on the worker thread, so it uses the Config values current when the task
				// runs, with the user name placed in the path.
				String imSendURL = Config.getUrlPrefix() + Config.getBaseUrl() + "/rest/version/1/user/" + Config.userName + "/instantmessage/";
				RestPostRequest postRequest = new RestPostRequest(createJSONRequest(), imSendURL);

				RestResponseHandler imResponseHandler = new RestResponseHandler("imResponse", "IMSendResponseHandler") {
					@Override
					public void onFail(MobileError error) {
						sendFailure(error);
					}

					@Override
					public void onFinish(RestResponse response) {
						try {
							// The body must hold an imResponse object with messageId and
							// statusCode; a missing key or unparsable text throws JSONException,
							// which is reported as error 4010.
							JSONObject imResponse = new JSONObject(response.getResponseBody());
							JSONObject imResponseBody = imResponse.getJSONObject("imResponse");
							String messageId = imResponseBody.getString("messageId");
							int statusCode = imResponseBody.getInt("statusCode");

							// Any statusCode other than 0 counts as a failed send and is reported
							// as error 4007.
							if (statusCode != 0 || messageId == null) {
								LogManager.log(Constants.LogLevel.ERROR, TAG, "send(IMApplicationListener listener) :: Message failed to send");
								sendFailure(new MobileError(4007, imResponseError));
							} else {
								//Check if the send response event received and message sent response received
								if (IMService.getInstance().isIMinSentMessageList(messageId)) {
									LogManager.log(Constants.LogLevel.INFO, TAG, "send(IMApplicationListener listener) :: Message was sent");
									setId(messageId);
									IMService.getInstance().removeMessageFromList(messageId);
									threadDispatcher.dispatchCallback(new Runnable() {
										@Override
										public void run() {
											getImApplicationListener().sendSucceeded(OutgoingIM.this);
										}
									});
								} else {
									setId(messageId);
									IMService.getInstance().addIMtoList(OutgoingIM.this);
								}
							}
						} catch (JSONException exception) {
							LogManager.log(Constants.LogLevel.ERROR, TAG, "send(IMApplicationListener listener) :: Message failed to send with exception ");
							sendFailure(new MobileError(4010, "Response cannot be parsed."));
						}
					}
				};

				try {
					// Any exception thrown while executing the request is reported as error 4004,
					// carrying the exception's message.
					getRestManager().execute(postRequest, imResponseHandler);
				} catch (Exception exception) {
					sendFailure(new MobileError(4004, exception.getMessage()));
					LogManager.log(Constants.LogLevel.ERROR, TAG, "Internal Server Error : " + exception.getLocalizedMessage());
				}
			}
		});
		
	}

	public void sendFailure(final MobileError error) {
		threadDispatcher.dispatchCallback(new Runnable() {
			public void run() {
				// The listener is read when the callback runs, not when the failure is reported.
				getImApplicationListener().sendFailure(OutgoingIM.this, error);
			}
		});
	}

	/** Set the id field of this outgoingIM.
	 * param id a String that identifies this outgoing IM
	 */
	public void setId(String id) {
		this.id = id;
	}
}
