package com.ixroto.kandy.api.services.events;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * Receives the result of pullHistoryEvents; hasMoreEvents tells whether more history remains.
 */
public abstract class KandyPullHistoryEventsListner extends KandyBaseResponseListener {
    /**
     * This method indicated if the pull history events request was successful
     * @param hasMoreEvents mark if there are more events or not
     */
	public abstract void onResponseSucceded(boolean hasMoreEvents);	
}
