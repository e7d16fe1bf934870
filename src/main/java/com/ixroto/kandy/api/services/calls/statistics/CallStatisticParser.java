/*
 * Turns one WebRTC stats report, held as an id plus name/value pairs, into the matching typed call
 * statistic. getStatistic flattens the pairs into a map with getHashMap. It then picks a class
 * from the report id and, for ssrc reports, from which level or frame-height key the map holds.
 * Finally it lets that object fill itself from the same map, and a report matching no case yields
 * null.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import java.util.HashMap;

import org.webrtc.StatsReport;

/**
 *
 * This class is responsible to return IKandyCallStatistic base on KandyCallStatisticHolder
 *
 */
public class CallStatisticParser {

    /**
     * A repeated name keeps the last value put. The values array must be non-null for the loop to
     * run.
     */
    private static HashMap<String, String> getHashMap(StatsReport.Value[] values) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (StatsReport.Value value : values) {
            hashMap.put(value.name, value.value);
        }
        return hashMap;
    }

    public static IKandyCallStatistic getStatistic(KandyCallStatisticHolder kandyCallStatisticHolder) {

        if (kandyCallStatisticHolder == null) {
            return null;
        }
		
		IKandyCallStatistic kandyCallStatistic = null;

        HashMap<String, String> hashMap = getHashMap(kandyCallStatisticHolder.values);

        // The exact ids are tested before the ssrc_ prefix cases. The id must be non-null for
        // equals to run.
        if (kandyCallStatisticHolder.id.equals("Conn-audio-1-0")) {
            // GeneralAudioRTPStatistics
            kandyCallStatistic = new KandyCallGeneralAudioRTPStatistics();
        } else if (kandyCallStatisticHolder.id.equals("bweforvideo")) {
            // GeneralVideoRTPStatistics
            kandyCallStatistic = new KandyCallGeneralVideoRTPStatistics();
        } else if (kandyCallStatisticHolder.id.startsWith("ssrc_") && kandyCallStatisticHolder.id.endsWith("recv")) {
            // Receive Audio OR Receive Video, identified by hashMap values
            if (hashMap.containsKey("audioOutputLevel")) {
                kandyCallStatistic = new KandyCallReceiveAudioRTPStatistics();
            } else if (hashMap.containsKey("googFrameHeightReceived")) {
                kandyCallStatistic = new KandyCallReceiveVideoRTPStatistics();
            }
        } else if (kandyCallStatisticHolder.id.startsWith("ssrc_") && kandyCallStatisticHolder.id.endsWith("send")) {
            // Send Audio OR Send Video
            if (hashMap.containsKey("audioInputLevel")) {
                kandyCallStatistic = new KandyCallSendAudioRTPStatistics();
            } else if (hashMap.containsKey("googFrameHeightSent")) {
                kandyCallStatistic = new KandyCallSendVideoRTPStatistics();
            }
        }

        if (kandyCallStatistic != null) {
            // init Statistic from Map
            kandyCallStatistic.initFromCallStatisticsMap(hashMap);
        }

        return kandyCallStatistic;
    }
}
