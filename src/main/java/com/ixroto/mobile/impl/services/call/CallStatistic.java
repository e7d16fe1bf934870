package com.ixroto.mobile.impl.services.call;

import org.webrtc.StatsReport;

/**
 * This class is extension of a webRTCStatistic class.
 */
public class CallStatistic extends StatsReport {

	/**
	 * Only forwards to the StatsReport constructor. Protected access limits creation to this
	 * package and to subclasses.
	 */
	protected CallStatistic(String id, String type, double timestamp, Value[] values) {
		super(id, type, timestamp, values);
	}
}
