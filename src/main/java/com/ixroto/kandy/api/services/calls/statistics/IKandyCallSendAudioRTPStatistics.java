package com.ixroto.kandy.api.services.calls.statistics;

/**
 * Interface for Send Audio RTP Statistics
 * 
 */
public interface IKandyCallSendAudioRTPStatistics extends IKandyCallStatistic{
    /**
     * The codec name used to send audio.
     * 
     * @return
     */
    String getCodecName();

    /**
     * 
     * Bytes of sent audio.
     * 
     * @return
     */
    long getBytesSent();

    /**
     * Number of audio packets sent.
     * 
     * @return
     */
    int getPacketsSent();
}
