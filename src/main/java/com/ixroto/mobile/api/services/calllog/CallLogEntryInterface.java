package com.ixroto.mobile.api.services.calllog;

import com.ixroto.mobile.api.utilities.Constants;

/**
 * The interface represents a call log entry
 * 
 */
public interface CallLogEntryInterface {

	/**
	 * Get the name of the calle.
	 * @return name of the caller
	 */
	public String getName();

	/**
	 * Get the duration of the call.
	 * @return duration of the call
	 */	
	public String getDuration();

	/**
	 * Get the start time of the call.
	 * @return start time of the call
	 */		
	public String getStartTime();

	/**
	 * Get the display number of the call.
	 * @return display number of the call
	 */		
	public String getDisplayNumber();
	
	
	/**
	 * Get the type of the Call.
	 * @return type of the call
	 */	
	public Constants.CallTypes getType();
	
	/**
	 * Record identifier kept as a String. Duration and start time are Strings too, so callers
	 * needing numbers must parse them.
	 */
	public String getRecordId();
	
	
}
