package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.core2.JsonConvertible;

import java.util.List;

/**
 * Interface for Call Statistic
 * 
 */
public interface IKandyCallStatistics extends JsonConvertible {

    /**
     * Return general audio RTP statistics
     *
     * @return general audio RTP statistics
     */
    IKandyCallGeneralAudioRTPStatistics getKandyCallGeneralAudioRTPStatistcs();

    /**
     * Return general video RTP statistics
     *
     * @return general video RTP statistics
     */
    IKandyCallGeneralVideoRTPStatistics getKandyCallGeneralVideoRTPStatistics();

    /**
     * Return send audio RTP statistics
     *
     * @return send audio RTP Statistic
     */
    IKandyCallSendAudioRTPStatistics getKandyCallSendAudioRTPStatistics();

    /**
     * Return receive audio RTP statistics
     *
     * @return receive audio RTP Statistic
     */
    IKandyCallReceiveAudioRTPStatistics getKandyCallReceiveAudioRTPStatistics();

    /**
     * Return send video RTP statistics
     *
     * @return send video RTP Statistic
     */
    IKandyCallSendVideoRTPStatistics getKandyCallSendVideoRTPStatistics();

    /**
     * Return receive video RTP statistics
     *
     * @return receive video RTP Statistic
     */
    IKandyCallReceiveVideoRTPStatistics getKandyCallReceiveVideoRTPStatistics();

    /**
     * Raw data of Call statistics
     * @return raw data
     */
    String getRawData();

    /**
     * Return all stats as list with key value.
     *
     * @return list of KandyCallStatisticHolder
     */
    List<KandyCallStatisticHolder> getAllStatistics();
}
