package com.ixroto.kandy.api.services.calls.statistics;

/**
 * Interface for Receive Video RTP Statistics
 * 
 */
public interface IKandyCallReceiveVideoRTPStatistics extends IKandyCallStatistic {
    /**
     * Bytes received
     * 
     * @return
     */
    long getBytesReceived();

    /**
     * The codec name used to receive video.
     * 
     * @return
     */
    java.lang.String getCodecName();

    /**
     * Height (in pixels) of received video.
     * 
     * @return
     */
    int getFrameHeightReceived();

    /**
     * Frame rate of received video, in frames per second.
     * 
     * @return
     */
    int getFrameRateRecevied();

    /**
     * Width (in pixels) of received video.
     * 
     * @return
     */
    int getFrameWidthReceived();
}
