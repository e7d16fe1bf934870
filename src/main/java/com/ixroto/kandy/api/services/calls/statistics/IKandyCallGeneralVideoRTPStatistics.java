package com.ixroto.kandy.api.services.calls.statistics;

/**
 * CallStatisticParser creates this for holder id "bweforvideo". Both rates are whole numbers.
 */
public interface IKandyCallGeneralVideoRTPStatistics  extends IKandyCallStatistic{
    /**
     * Target Encoding Bit Rate
     * 
     * @return
     */
    int getTargetEncBitrate();

    /**
     * Actual Encoding Bit Rate
     * 
     * @return
     */
    int getActualEncBitrate();
}
