/*
 * Holds outgoing audio RTP figures: bytes sent, packets sent and codec name. They are filled
 * either from a string map of raw call statistics or from a JSON object, and can be written back
 * to JSON. The map keys differ from the JSON keys, and toJson writes the same keys that
 * initFromJson reads.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.api.utils.KandyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implementing outgoing audio RTP statistics.
 */
public class KandyCallSendAudioRTPStatistics implements IKandyCallSendAudioRTPStatistics {

    private static final String TAG = "KandyCallSendAudioRTPStatistics";

    long mBytesSent = 0;
    int mPacketsSent = 0;
    String mCodecName;

    @Override
    public long getBytesSent() {
        return mBytesSent;
    }

    @Override
    public String getCodecName() {
        return mCodecName;
    }

    @Override
    public int getPacketsSent() {
        return mPacketsSent;
    }

    @Override
    public void initFromCallStatisticsMap(HashMap<String, String> statisticsMap) {
        String temp = null;

        temp = statisticsMap.get("bytesSent");
        try {
            // A missing key gives null, and a non-numeric value fails to parse. In either case the
            // exception is logged and mBytesSent keeps its previous value, which is 0 on a fresh
            // object.
            mBytesSent = Long.parseLong(temp);
        } catch (Exception e) {
            KandyLog.w(TAG, "Error parsing mBytesSent : " + e);
        }

        temp = statisticsMap.get("packetsSent");
        try {
            mPacketsSent = Integer.parseInt(temp);
        } catch (Exception e) {
            KandyLog.w(TAG, "Error parsing mPacketsSent : " + e);
        }

        // Becomes null when the map has no codec entry.
        mCodecName = statisticsMap.get("googCodecName");
    }

    @Override
    public void initFromJson(JSONObject json) {
        mBytesSent = json.optLong("audioSendBytesSent");
        mPacketsSent = json.optInt("audioSendPacketsSent");
        // When a key is absent, optString yields an empty string rather than null, and the numeric
        // opt calls yield 0.
        mCodecName = json.optString("audioSendCodecName");
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("audioSendBytesSent", mBytesSent);
            json.putOpt("audioSendPacketsSent", mPacketsSent);
            // putOpt skips a null value, so a null codec name leaves this key out of the JSON.
            json.putOpt("audioSendCodecName", mCodecName);
        } catch (JSONException e) {
            KandyLog.e(TAG, "toJson:  " + e.getLocalizedMessage());
        }
        return json;
    }

}
