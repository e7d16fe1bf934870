package com.ixroto.kandy.api.services.common;

/**
 * A base class of callback interface used to notice if an async API request succeeded or not. 
 * 
 */
public abstract class KandyBaseResponseListener {
	
	/**
	 * Request failed with an error.
	 * @param kandyAPIReturnCode API return code
	 * @param error Error message
	 */
	public abstract void onRequestFailed(int kandyAPIReturnCode, String error);
}
