package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.List;

/**
 * This listener will be called as result on request to run action of UnBlock.<br>
 * The result will return information of the unblocked record/s. 
 *
 */
public abstract class KandyUnBlockActionListener extends KandyBaseResponseListener {
	/**
	 * This callback method will be called when the request is succeeded.<br>
	 *
	 * @param unBlocked the unblocked record/s.
	 * @param notUnBlocked the records which failed to be unblocked.
	 */
	public abstract void onRequestSucceded(List<KandyRecord> unBlocked, List<KandyRecord> notUnBlocked);
	
}
