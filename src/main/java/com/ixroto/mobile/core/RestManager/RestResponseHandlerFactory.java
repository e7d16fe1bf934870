/*
 * Hands out RestResponseHandler instances from one static slot. A handler put in the slot with
 * setRestResponseHandler is returned by the next create call and the slot is then cleared. When
 * the slot is empty, a create call builds a handler whose callbacks do nothing, stores it in the
 * slot and returns it.
 */
package com.ixroto.mobile.core.RestManager;

import com.ixroto.mobile.api.utilities.MobileError;

/**
 * Enables usage of selected Rest Response Handler class.
 * 
 */
public class RestResponseHandlerFactory {

	private static RestResponseHandler restResponseHandler = null;
	private static RestResponseHandler tmpRestResponseHandler = null;
	
	/**
	 * Trace with no injection: call A builds H1 and stores it; call B returns that same H1, built
	 * with A's arguments, and clears the slot; call C builds a new H2.
	 */
	public static RestResponseHandler createRestResponseHandler(String method, String requestInfo) {
		RestResponseHandler handler;
		if (restResponseHandler == null) {
			handler = new RestResponseHandler(method, requestInfo) {
				@Override
				public final void onFinish(RestResponse response) {
					
				}

				@Override
				public final void onFail(MobileError error) {
					
				}
			};
			restResponseHandler = handler;
		}
		else {
			tmpRestResponseHandler = restResponseHandler;
			restResponseHandler = null;
			handler = tmpRestResponseHandler;
		}
		return handler;
	}
	
	/**
	 * The injected handler is returned once, by the next createRestResponseHandler call, whatever
	 * method and requestInfo that call passes.
	 */
	public static void setRestResponseHandler(
			RestResponseHandler restResponseHandler) {
		RestResponseHandlerFactory.restResponseHandler = restResponseHandler;
	}
}
