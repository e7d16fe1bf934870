/*
 * Receives the CallStatistic array delivered for a call's RTP streams.
 */
package com.ixroto.mobile.api.services.call;

import com.ixroto.mobile.impl.services.call.CallStatistic;

public interface RTPStatisticsHandler {
	
	public void onReportReceived(CallStatistic[] report);

}
