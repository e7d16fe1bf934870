/*
 * Mutable pair of session data and actions strings. The no-argument constructor leaves both null,
 * while the two-argument constructor stores the given values unchanged.
 */
package com.ixroto.mobile.impl.services.call.models;

public class CallDispositionParams {

	private String sessionData;
	private String actions;
	
	public CallDispositionParams(){}
	
	public CallDispositionParams(String sessionData, String actions) {
		this.sessionData = sessionData;
		this.actions = actions;
	}

	public String getActions() {
		return actions;
	}

	public String getSessionData() {
		return sessionData;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public void setSessionData(String sessionData) {
		this.sessionData = sessionData;
	}
}
