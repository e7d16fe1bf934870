package com.ixroto.kandy.api.services.calls.statistics;

/**
 * Interface for Send Video RTP Statistics
 * 
 */
public interface IKandyCallSendVideoRTPStatistics extends IKandyCallStatistic{
    /**
     * The codec name used to send video.
     * 
     * @return
     */
    String getCodecName();

    /**
     * Bytes of sent video.
     * 
     * @return
     */
    long getBytesSent();

    /**
     * Height (in pixels) of sent video.
     * 
     * @return
     */
    int getFrameHeightSent();

    /**
     * Frame rate of sent video, in frames per second.
     * 
     * @return
     */
    int getFrameRateSent();

    /**
     * Width (in pixels) of sent video.
     * 
     * @return
     */
    int getFrameWidthSent();
}
