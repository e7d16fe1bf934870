/*
 * Holds receive-side video statistics for one stream: bytes, frame size, frame rate and codec.
 * Values come from the flattened stats map or from JSON, and toJson writes them under the same
 * videoReceive keys that initFromJson reads.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.api.utils.KandyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IKandyCallReceiveVideoRTPStatistics implementation
 * 
 */
public class KandyCallReceiveVideoRTPStatistics implements IKandyCallReceiveVideoRTPStatistics {
	private static final String TAG = "KandyCallReceiveVideoRTPStatistics";

    /**
     * Numeric fields start at 0 and the codec at null, and that is what remains for absent or
     * unparsable map values.
     */
    long mBytesReceived = 0; // Map key=bytesReceived
    int mFrameHeightReceived = 0; // Map key=googFrameHeightReceived
    int mFrameWidthReceived = 0; // Map key=googFrameWidthReceived
    int mFrameRateRecevied = 0; // Map key=googFrameRateReceived
    String mCodecName; // Map key=googCodecName

    public KandyCallReceiveVideoRTPStatistics() {

    }

    @Override
    public long getBytesReceived() {
        return mBytesReceived;
    }

    @Override
    public java.lang.String getCodecName() {
        return mCodecName;
    }

    @Override
    public int getFrameHeightReceived() {
        return mFrameHeightReceived;
    }

    @Override
    public int getFrameRateRecevied() {
        return mFrameRateRecevied;
    }

    @Override
    public int getFrameWidthReceived() {
        return mFrameWidthReceived;
    }

    /**
     * Each value is parsed in its own try, so a failure logs a warning and leaves only that field
     * unchanged. For example, a frame rate of 29.97 fails parseInt and keeps the earlier value. A
     * null map is caught in every try and leaves all fields untouched.
     */
    @Override
    public void initFromCallStatisticsMap(HashMap<String, String> kandyCallStatisticsMap) {
        try {
            mBytesReceived = Long.parseLong(kandyCallStatisticsMap.get("bytesReceived"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mBytesReceived : " + ex);
        }

        try {
            mFrameHeightReceived = Integer.parseInt(kandyCallStatisticsMap
                    .get("googFrameHeightReceived"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mFrameHeightReceived : " + ex);
        }

        try {
            mFrameWidthReceived = Integer
                    .parseInt(kandyCallStatisticsMap.get("googFrameWidthReceived"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mFrameWidthReceived : " + ex);
        }

        try {
            mFrameRateRecevied = Integer
                    .parseInt(kandyCallStatisticsMap.get("googFrameRateReceived"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mFrameRateRecevied : " + ex);
        }

        try {
            mCodecName = kandyCallStatisticsMap.get("googCodecName");
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mCodecName : " + ex);
        }
    }

	/**
	 * Missing keys give 0 for the numbers and an empty string, not null, for the codec name.
	 */
	@Override
	public void initFromJson(JSONObject json) {
		mBytesReceived = json.optLong("videoReceiveBytesReceived");
		mFrameHeightReceived = json.optInt("videoReceiveFrameHeightReceived");
		mFrameWidthReceived = json.optInt("videoReceiveFrameWidthReceived");
		mFrameRateRecevied = json.optInt("videoReceiveFrameRateReceived");
		mCodecName = json.optString("videoReceiveCodecName");
	}

	/**
	 * putOpt leaves out a null codec name, while the four numbers are always written.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("videoReceiveBytesReceived", mBytesReceived);
			json.putOpt("videoReceiveFrameHeightReceived", mFrameHeightReceived);
			json.putOpt("videoReceiveFrameWidthReceived", mFrameWidthReceived);
			json.putOpt("videoReceiveFrameRateReceived", mFrameRateRecevied);
			json.putOpt("videoReceiveCodecName", mCodecName);
		} catch (JSONException e) {
			KandyLog.e(TAG,"toJson:  " + e.getLocalizedMessage());
		}
		return json;
	}
}
