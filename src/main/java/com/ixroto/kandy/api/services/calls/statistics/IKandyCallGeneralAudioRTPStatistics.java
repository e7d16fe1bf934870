package com.ixroto.kandy.api.services.calls.statistics;

/**
 * Interface for General Audio RTP Statistics
 * 
 */
public interface IKandyCallGeneralAudioRTPStatistics extends IKandyCallStatistic {

    /**
     * @return local candidate type
     */
    String getLocalCandidateType();

    /**
     * @return remote candidate type
     */
    String getRemoteCandidateType();

    /**
     * @return local IP address
     */
    String getLocalAddress();

    /**
     * @return remote IP address
     */
    String getRemoteAddress();

    /**
     * @return Number of packets sent
     */
    int getPacketsSent();

    /**
     * @return number of bytes received
     */
    long getBytesReceived();

    /**
     * @return number of bytes sent
     */
    long getBytesSent();

}
