package com.ixroto.mobile.core.WebRTC;

import org.webrtc.StatsReport;

/**
 * Receives the statistics reports gathered for a call.
 */
public interface WebRTCStatisticsHandler {
	/**
	 * Called when statistics report are ready
     * @param stStatsReports
     */
	void onReportReceived(StatsReport[] stStatsReports);
}
