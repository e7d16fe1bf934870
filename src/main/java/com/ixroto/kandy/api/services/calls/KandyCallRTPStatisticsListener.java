package com.ixroto.kandy.api.services.calls;

import com.ixroto.kandy.api.services.calls.statistics.IKandyCallStatistics;

/**
 * Listener for the RTP statistics of a call.
 */
public interface KandyCallRTPStatisticsListener {

    /**
     * Called when RTP statistics are returned as a result of {@link IKandyCall#getRTPStatistics(KandyCallRTPStatisticsListener)}.
     *
     * @param callQualityStatistics the object which contains the statistics information.
     */
    public void onKandyCallRTPStatisticsReceived(IKandyCallStatistics callQualityStatistics);

}
