/*
 * Holds outgoing video RTP figures: bytes sent, frame height, frame width, frame rate and codec
 * name. They are filled either from a string map of raw call statistics or from a JSON object
 * prefixed "videoSend", and can be written back under those JSON keys. The map path parses each
 * number separately, so one bad entry does not stop the others from loading.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.api.utils.KandyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyCallSendVideoRTPStatistics implements IKandyCallSendVideoRTPStatistics {

    private static final String TAG = "KandyCallSendVideoRTPStatistics";

    /**
     * Every numeric field starts at 0 and keeps its last successfully parsed value when a later
     * parse fails.
     */
    long mBytesSent = 0;
    int mFrameHeightSent = 0;
    int mFrameWidthSent = 0;
    int mFrameRateSent = 0;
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
    public int getFrameHeightSent() {
        return mFrameHeightSent;
    }

    @Override
    public int getFrameRateSent() {
        return mFrameRateSent;
    }

    @Override
    public int getFrameWidthSent() {
        return mFrameWidthSent;
    }


    @Override
    public void initFromCallStatisticsMap(HashMap<String, String> statisticsMap) {
        String temp = null;

        temp = statisticsMap.get("bytesSent");
        try {
			// Long.parseLong(null) throws for a missing key. The failure is logged and mBytesSent
			// is left unchanged.
			mBytesSent = Long.parseLong(temp);
		} catch (Exception e) {
            KandyLog.w(TAG, "Error parsing mBytesSent : " + e);
		}

		temp = statisticsMap.get("googFrameHeightSent");
        try {
            mFrameHeightSent = Integer.parseInt(temp);
		} catch (Exception e) {
            KandyLog.w(TAG, "Error parsing mFrameHeightSent : " + e);
		}

		temp = statisticsMap.get("googFrameWidthSent");
        try {
            mFrameWidthSent = Integer.parseInt(temp);
		} catch (Exception e) {
            KandyLog.w(TAG, "Error parsing mFrameWidthSent : " + e);
		}

		// Integer.parseInt accepts only whole numbers, so a value such as "29.97" throws and the
		// frame rate keeps its previous value; the same applies to height and width above.
		temp = statisticsMap.get("googFrameRateSent");
        try {
            mFrameRateSent = Integer.parseInt(temp);
		} catch (Exception e) {
            KandyLog.w(TAG, "Error parsing mFrameRateSent : " + e);
		}

		try {
            // Unlike the numeric fields, a missing key here overwrites the codec name with null.
            mCodecName = statisticsMap.get("googCodecName");
		} catch ( Exception e ) {
            KandyLog.w(TAG, "Error parsing mCodecName : " + e);
		}				
	}

    @Override
    public void initFromJson(JSONObject json) {
        // Absent keys give 0 for the numbers and an empty string for the codec. Calling this after
        // the map-based init therefore resets any field the JSON lacks.
        mBytesSent = json.optLong("videoSendBytesSent");
        mCodecName = json.optString("videoSendCodecName");
        mFrameHeightSent = json.optInt("videoSendFrameHeightSent");
        mFrameWidthSent = json.optInt("videoSendFrameWidthSent");
        mFrameRateSent = json.optInt("videoSendFrameRateSent");
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try{
            json.putOpt("videoSendBytesSent", mBytesSent);
            // putOpt omits this entry when mCodecName is null.
            json.putOpt("videoSendCodecName", mCodecName);
            json.putOpt("videoSendFrameHeightSent", mFrameHeightSent);
            json.putOpt("videoSendFrameWidthSent", mFrameWidthSent);
            json.putOpt("videoSendFrameRateSent", mFrameRateSent);
        }catch(JSONException e){
            KandyLog.e(TAG, "toJson:  " + e.getLocalizedMessage());
        }
        return json;
    }

}
