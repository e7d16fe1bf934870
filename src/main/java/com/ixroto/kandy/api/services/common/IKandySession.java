package com.ixroto.kandy.api.services.common;

import org.json.JSONObject;

/**
 * Representation of the current Kandy session.
 */
public interface IKandySession {
	/**
	 * The session's user
	 * @return IKandyUser the session's user
	 */
	public IKandyUser getKandyUser();
	
	/**
	 * The session's domain
	 * @return IKandyDomain the session's domain
	 */
	public IKandyDomain getKandyDomain();
	
	/**
	 * Sets the server configuration parameters to SDK
	 * @param config configuration data
	 */
	public void setServerConfiguration(JSONObject config);

	/**
	 * Returns the Correction Timestamp value.
	 */
	public long getUTCTimestampCorrection();
}
