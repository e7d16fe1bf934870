package com.ixroto.mobile.api.services.calllog;

import java.util.List;

/**
 * Provides mechanism to retrieve and delete call logs 
 *
 */
public interface CallLogServiceInterface {

	/**
	 * Retrieves all the call log entries.
	 * @return the call log entry list
	 */
    public List<CallLogEntryInterface> retrieveAll();
    
    /**
     * Retrieves the user selected call log entries.
     * @param startIndex - start index position
     * @param endIndex - end index position
     * @return the call log entry list
     */
	public List<CallLogEntryInterface> retrieve (int startIndex, int endIndex);
	
	/**
	 * Remove all the call log entries 
	 */
	public void removeAll();
	
	/**
	 * Removes one entry by a String key, unlike retrieve, which takes int start and end positions.
	 */
	public void remove (String strIndex);
}
