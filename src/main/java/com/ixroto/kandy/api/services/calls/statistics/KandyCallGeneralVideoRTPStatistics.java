/*
 * Holds the target and actual video encoding bitrates, filled from the flattened stats map or from
 * JSON. toJson writes them back under the videoGeneral keys that initFromJson reads.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.api.utils.KandyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * IKandyCallGeneralVideoRTPStatistics implementation
 * 
 */
public class KandyCallGeneralVideoRTPStatistics implements IKandyCallGeneralVideoRTPStatistics {
	private static final String TAG = "KandyCallGeneralVideoRTPStatistics";

    int mTargetEncBitrate = 0;
    int mActualEncBitrate = 0;

    public KandyCallGeneralVideoRTPStatistics() {

    }

    @Override
    public int getActualEncBitrate() {
        return mActualEncBitrate;
    }

    @Override
    public int getTargetEncBitrate() {
        return mTargetEncBitrate;
    }

    /**
     * Each bitrate is parsed separately. A missing value, a null map or a non-integer such as
     * 256.5 is logged, and the field keeps its prior value, 0 on a new object.
     */
    @Override
    public void initFromCallStatisticsMap(HashMap<String, String> kandyCallStatisticsMap) {
        try {
            mTargetEncBitrate = Integer.parseInt(kandyCallStatisticsMap.get("googTargetEncBitrate"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mTargetEncBitrate : " + ex);
        }

        try {
            mActualEncBitrate = Integer.parseInt(kandyCallStatisticsMap.get("googActualEncBitrate"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mActualEncBitrate : " + ex);
        }

    }

	/**
	 * optInt without a fallback returns 0 when a key is absent or not numeric.
	 */
	@Override
	public void initFromJson(JSONObject json) {

		mTargetEncBitrate = json.optInt("videoGeneralTargetEncBitrate");
		mActualEncBitrate = json.optInt("videoGeneralActualEncBitrate");
	}

	/**
	 * Both ints are boxed and never null, so putOpt always writes both keys.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("videoGeneralTargetEncBitrate", mTargetEncBitrate);
			json.putOpt("videoGeneralActualEncBitrate", mActualEncBitrate);
		} catch (JSONException e) {
			KandyLog.e(TAG,"toJson:  " + e.getLocalizedMessage());
		}
		return json;
	}
}
