package com.ixroto.kandy.api.services.calls.statistics;

/**
 * Interface for Receive Audio RTP Statistics
 * 
 */
public interface IKandyCallReceiveAudioRTPStatistics extends IKandyCallStatistic{

    /**
     * Listener Audio Latency
     * 
     * @return
     */
    int getAverageLatency();

    /**
     * Jitter
     * 
     * @return
     */
    int getJitter();

    /**
     * The number of audio packets received
     * 
     * @return
     */
    int getReceivedPackets();

    /**
     * The number of audio packets lost
     * 
     * @return
     */
    int getReceivedPacketsLost();

    /**
     * Bytes of received audio.
     * 
     * @return
     */
    long getBytesReceived();

    /**
     * The codec name used to receive audio.
     * 
     * @return
     */
    String getCodecName();

    /**
     * Get MOS - Mean Opinion Score
     * 
     * @return
     */
    float getMOS();

    /**
     * Percentage of received audio packets lost
     * @return
     */
    float getPacketLossPercentage();

    /**
     * Get Average MOS
     * 
     * @return
     */
    float getAverageMOS();

    /**
     * Weighted Average Jitter
     * 
     * @return
     */
    int getWeightedAverageJitter();

    /**
     * Maximum Jitter
     * 
     * @return
     */
    int getMaximumJitter();

    /**
     * Weighted Average Latency
     * 
     * @return
     */
    int getWeightedAverageLatency();

    /**
     * Maximum latency
     * 
     * @return
     */
    int getMaximumLatency();

    /**
     * Interval Received Packets
     * 
     * @return
     */
    int getIntervalReceivedPackets();

    /**
     * Interval Received Packets Lost
     * 
     * @return
     */
    int getIntervalReceivedPacketsLost();
}
