/*
 * Hands out request objects: each create method returns a preset instance if one was set, or else
 * builds a new one from its arguments. A preset is returned once and then cleared, so the next
 * call builds a new object; when a preset is used, that call's arguments are ignored.
 * createRestRequestHttpParameters has no setter, so it always returns a new instance. The tmp
 * fields only keep the last object returned.
 */
package com.ixroto.mobile.core.RestManager;

import org.json.JSONObject;

public class RestRequestFactory {
	/**
	 * One-shot presets, filled by the set methods and cleared by the matching create method.
	 */
	private static RestDeleteRequest restDeleteRequest;
	private static RestGetRequest restGetRequest;
	private static RestPostRequest restPostRequest;
	private static RestPutRequest restPutRequest;
	private static RestRequestHttpParameters restRequestHttpParameters;
	private static RestDeleteRequest tmpRestDeleteRequest;
	private static RestGetRequest tmpRestGetRequest;
	private static RestPostRequest tmpRestPostRequest;
	private static RestPutRequest tmpRestPutRequest;
	private static RestRequestHttpParameters tmpRestRequestHttpParameters;

	/**
	 * Example: after setRestDeleteRequest(r), createRestDeleteRequest("u1") returns r with r's own
	 * URL, and a second call returns a new request for "u1".
	 */
	public static RestDeleteRequest createRestDeleteRequest(String serviceUrl){
		if(restDeleteRequest == null){
			restDeleteRequest = new RestDeleteRequest(serviceUrl);
		}
		tmpRestDeleteRequest = restDeleteRequest;
		restDeleteRequest = null;
		return tmpRestDeleteRequest;
	}

	public static RestGetRequest createRestGetRequest(RestRequestHttpParameters httpParameters, String serviceUrl){
		if(restGetRequest == null){
			restGetRequest = new RestGetRequest(httpParameters,serviceUrl);
		}

		tmpRestGetRequest = restGetRequest;
		restGetRequest = null;
		return tmpRestGetRequest;
	}

	public static RestPostRequest createRestPostRequest(JSONObject messageBody, String serviceUrl){
		if(restPostRequest == null){
			restPostRequest = new RestPostRequest(messageBody,serviceUrl);
		}

		tmpRestPostRequest = restPostRequest;
		restPostRequest = null;
		return tmpRestPostRequest;
	}

	public static RestPutRequest createRestPutRequest(JSONObject messageBody, String serviceUrl){
		if(restPutRequest == null){
			restPutRequest = new RestPutRequest(messageBody,serviceUrl);
		}

		tmpRestPutRequest = restPutRequest;
		restPutRequest = null;
		return tmpRestPutRequest;
	}

	public static RestRequestHttpParameters createRestRequestHttpParameters(){
		if(restRequestHttpParameters == null){
			restRequestHttpParameters = new RestRequestHttpParameters();
		}

		tmpRestRequestHttpParameters = restRequestHttpParameters;
		restRequestHttpParameters = null;
		return tmpRestRequestHttpParameters;
	}

	/**
	 * Neither the setters nor the create methods synchronize on these static fields.
	 */
	public static void setRestDeleteRequest(RestDeleteRequest r) {
		restDeleteRequest = r;
	}

	public static void setRestGetRequest(RestGetRequest r) {
		restGetRequest = r;
	}

	public static void setRestPostRequest(RestPostRequest r) {
		restPostRequest = r;
	}

	public static void setRestPutRequest(RestPutRequest r) {
		restPutRequest = r;
	}

}
