/*
 * Handles the server's reply to one ICE candidate update sent by IceCandidateSender's flush task,
 * and holds the exact batch that flush popped off the sender's stack. Success only logs, since the
 * batch is already off the stack. Failure publishes an internal error notification and pushes the
 * batch back, so a later flush sends it again.
 */
package com.ixroto.mobile.impl.services.call;

import com.ixroto.mobile.NotificationData;
import com.ixroto.mobile.NotificationEngine;
import com.ixroto.mobile.TopicMapper;
import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.api.utilities.MobileError;
import com.ixroto.mobile.core.RestManager.RestResponse;
import com.ixroto.mobile.core.RestManager.RestResponseHandler;
import com.ixroto.mobile.impl.utilities.Helpers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class IceCandidateUpdateHandler extends RestResponseHandler{
	
	/**
	 * Sender whose pendingCandidates stack gets the batch back on failure.
	 */
	final IceCandidateSender sender;
	/**
	 * Batch popped by the flush, in pop order; its elements are the JSONObjects taken from the
	 * sender's stack.
	 */
	final ArrayList candidates;
	
	IceCandidateUpdateHandler(IceCandidateSender sender,
			String expectedTagInResponse, String type, ArrayList candidates) {
		// The sender passes "callMeResponse" for an anonymous login and "callControlResponse"
		// otherwise, with "UpdateIceCandidateResponse" as the type.
		super(expectedTagInResponse, type);
		this.sender = sender;
		this.candidates = candidates;
	}

	@Override
	public void onFail(MobileError error) {
		LogManager.log(Constants.LogLevel.ERROR,  "ICESender", "Could not send ICE Candidates successfully - Error desc" + error.getErrorMessage() + ", Code:" + error.getErrorCode());
        
        //Publish internal notification to the App to give an hint that this got failed.
         try
         {
             // Reports the failure on the topic mapped to "internalError". A JSONException while
             // building the payload is only logged, so the requeue below still runs.
             NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType(
            		 									"internalError"), 
            		 									new NotificationData(Helpers.createInternalErrorJson("ICECandidateUpdateRequest", error)));
         }catch (JSONException jsonException) 
         {
             LogManager.log(Constants.LogLevel.ERROR,  "ICESender", "JSON creation failed for Internal Error, reason" + jsonException.getLocalizedMessage());
         }
         
         //On failure need to push back this request to the main list since it would be popped up when scheduling the flush task
         for(Object candidate : candidates){
			// Pushing in list order reverses the popped order: a stack of A, B, C pops as [C, B,
			// A] and goes back with A on top, so the next flush sends [A, B, C]. Nothing is
			// scheduled here; the batch goes with the next flush that addCandidate or an internet
			// connection event starts.
			sender.pendingCandidates.push((JSONObject) candidate);
         }
	}

	@Override
	public void onFinish(RestResponse info) {
		 LogManager.log(Constants.LogLevel.INFO,  "ICESender", "Ice candidates sent succesfully to server. Candidates:" + this.candidates);
	}
}
