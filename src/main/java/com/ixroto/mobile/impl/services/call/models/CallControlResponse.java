/*
 * Mutable holder that pairs an integer status code with an opaque session data string. toString
 * prints both fields and shows an unset sessionData as "null".
 */
package com.ixroto.mobile.impl.services.call.models;

public class CallControlResponse {

	private int statusCode;
	private String sessionData;
	
	public String getSessionData() {
		return sessionData;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public void setSessionData(String data) {
		this.sessionData = data;
	}
	public void setStatusCode(int code) {
		this.statusCode = code;
	}
	
    @Override
    public String toString() {
        return "CallControlResponse [statusCode=" + this.statusCode + ", sessionData=" + this.sessionData + "]";
    }
}
