/*
 * Holds receive-side audio statistics for one stream. initFromCallStatisticsMap fills only the
 * delay, jitter buffer, packet, byte and codec fields. The MOS, loss-percentage, weighted, maximum
 * and interval fields are set through the setters. All of these except MOS and loss percentage
 * also pass through initFromJson and toJson under matching audioReceive keys. MOS and loss
 * percentage are read and written by neither JSON method, so they do not survive a JSON round
 * trip.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.api.utils.KandyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * IKandyCallReceiveAudioRTPStatistics implementation
 * 
 */
public class KandyCallReceiveAudioRTPStatistics implements IKandyCallReceiveAudioRTPStatistics {
	private static final String TAG = "KandyCallReceiveAudioRTPStatistics";

    /**
     * The 0 defaults are what remain for any map value that is missing or does not parse.
     */
    int mAverageLatency = 0; // Map key=googCurrentDelayMs
    int mJitter = 0; // Map key=googJitterBufferMs
    int mReceivedPackets = 0; // Map key=packetsReceived
    int mReceivedPacketsLost = 0; // Map key=packetsLost
    long mBytesReceived = 0;
    String mCodecName; // Map key=googCodecName
    /**
     * These two are written only by setPacketLossPercentage and setMOS. mMOS starts at -1, while
     * the loss percentage starts at 0.
     */
    float mPacketLossPercentage;
    float mMOS = -1;

    /**
     * These aggregates are filled by the setters or by initFromJson, never from the stats map.
     */
    float mAverageMOS = 0;
    int mWeightedAverageJitter = 0;
    int mMaximumJitter = 0;
    int mWeightedAverageLatency = 0;
    int mMaximumLatency = 0;
    int mIntervalReceivedPackets = 0;
    int mIntervalReceivedPacketsLost = 0;

    public KandyCallReceiveAudioRTPStatistics() {

    }

    @Override
    public int getAverageLatency() {
        return mAverageLatency;
    }

    @Override
    public float getAverageMOS() {
        return mAverageMOS;
    }

    @Override
    public long getBytesReceived() {
        return mBytesReceived;
    }

    @Override
    public String getCodecName() {
        return mCodecName;
    }

    @Override
    public int getIntervalReceivedPackets() {
        return mIntervalReceivedPackets;
    }

    @Override
    public int getIntervalReceivedPacketsLost() {
        return mIntervalReceivedPacketsLost;
    }

    @Override
    public int getJitter() {
        return mJitter;
    }

    @Override
    public float getMOS() {
        return mMOS;
    }

    @Override
    public int getMaximumJitter() {
        return mMaximumJitter;
    }

    @Override
    public int getMaximumLatency() {
        return mMaximumLatency;
    }

    @Override
    public float getPacketLossPercentage() {
        return mPacketLossPercentage;
    }

    @Override
    public int getReceivedPackets() {
        return mReceivedPackets;
    }

    @Override
    public int getReceivedPacketsLost() {
        return mReceivedPacketsLost;
    }

    @Override
    public int getWeightedAverageJitter() {
        return mWeightedAverageJitter;
    }

    @Override
    public int getWeightedAverageLatency() {
        return mWeightedAverageLatency;
    }

    /**
     * Each field is parsed in its own try so one failure does not skip the rest. With a null map
     * every get throws and each catch logs it, so all fields keep their values. A
     * googJitterBufferMs of 12.5 fails parseInt and leaves mJitter unchanged.
     */
    @Override
    public void initFromCallStatisticsMap(HashMap<String, String> kandyCallStatisticsMap) {
        try {
            mAverageLatency = Integer.parseInt(kandyCallStatisticsMap.get("googCurrentDelayMs"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mAverageLatency : " + ex);
        }

        try {
            mJitter = Integer.parseInt(kandyCallStatisticsMap.get("googJitterBufferMs"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mJitter : " + ex);
        }

        try {
            mReceivedPackets = Integer.parseInt(kandyCallStatisticsMap.get("packetsReceived"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mReceivedPackets : " + ex);
        }

        try {
            mReceivedPacketsLost = Integer.parseInt(kandyCallStatisticsMap.get("packetsLost"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mReceivedPacketsLost : " + ex);
        }

        try {
            mBytesReceived = Long.parseLong(kandyCallStatisticsMap.get("bytesReceived"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mBytesReceived : " + ex);
        }

        // HashMap.get does not throw on a missing key, so an absent codec name just leaves null,
        // and this catch only fires for a null map.
        try {
            mCodecName = kandyCallStatisticsMap.get("googCodecName");
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing mCodecName : " + ex);
        }
    }

	/**
	 * optInt and optLong return 0, and optString returns an empty string, when a key is missing,
	 * so the codec name read here is never null.
	 */
	@Override
	public void initFromJson(JSONObject json) {

		mAverageLatency = json.optInt("audioReceiveCurrentDelayMs");
		mJitter = json.optInt("audioReceiveJitterBufferMs");
		mReceivedPackets = json.optInt("audioReceivePacketsReceived");
		mReceivedPacketsLost = json.optInt("audioReceivePacketsLost");
		mBytesReceived = json.optLong("audioReceiveBytesReceived");
		mCodecName = json.optString("audioReceiveCodecName");
		// optDouble is given a fallback of 0, like the int fields, since it would otherwise
		// return NaN when the key is absent or not numeric.
		mAverageMOS = (float) json.optDouble("audioReceiveAverageCallmos", 0);
		mWeightedAverageJitter = json.optInt("audioReceiveWeightedAverageJitter");
		mMaximumJitter = json.optInt("audioReceiveMaximumJitter");
		mWeightedAverageLatency = json.optInt("audioReceiveWeightedAverageLatency");
		mMaximumLatency = json.optInt("audioReceiveMaximumLatency");
		mIntervalReceivedPackets = json.optInt("audioReceiveIntervalReceivedPackets");
		mIntervalReceivedPacketsLost = json.optInt("audioReceiveIntervalReceivedPacketsLost");
	}

    /**
     * These setters are the only way to fill the aggregate fields outside JSON, because
     * initFromCallStatisticsMap leaves those fields alone.
     */
    public void setAverageMOS(float mAverageMOS) {
        this.mAverageMOS = mAverageMOS;
    }

    public void setIntervalReceivedPackets(int mIntervalReceivedPackets) {
        this.mIntervalReceivedPackets = mIntervalReceivedPackets;
    }

    public void setIntervalReceivedPacketsLost(int mIntervalReceivedPacketsLost) {
        this.mIntervalReceivedPacketsLost = mIntervalReceivedPacketsLost;
    }

    public void setMOS(float mMOS) {
        this.mMOS = mMOS;
    }

    public void setMaximumJitter(int mMaximumJitter) {
        this.mMaximumJitter = mMaximumJitter;
    }

    public void setMaximumLatency(int mMaximumLatency) {
        this.mMaximumLatency = mMaximumLatency;
    }

    public void setPacketLossPercentage(float mPacketLossPercentage) {
        this.mPacketLossPercentage = mPacketLossPercentage;
    }

    public void setWeightedAverageJitter(int mWeightedAverageJitter) {
        this.mWeightedAverageJitter = mWeightedAverageJitter;
    }

    public void setWeightedAverageLatency(int mWeightedAverageLatency) {
        this.mWeightedAverageLatency = mWeightedAverageLatency;
    }

	/**
	 * putOpt drops a null codec name. A NaN or infinite average MOS makes putOpt throw, and the
	 * catch then returns the object without that key and every key after it. For example, after
	 * setAverageMOS(Float.NaN) the JSON stops at audioReceiveCodecName.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("audioReceiveCurrentDelayMs", mAverageLatency);
			json.putOpt("audioReceiveJitterBufferMs", mJitter);
			json.putOpt("audioReceivePacketsReceived", mReceivedPackets);
			json.putOpt("audioReceivePacketsLost", mReceivedPacketsLost);
			json.putOpt("audioReceiveBytesReceived", mBytesReceived);
			json.putOpt("audioReceiveCodecName", mCodecName);
			json.putOpt("audioReceiveAverageCallmos", mAverageMOS);
			json.putOpt("audioReceiveWeightedAverageJitter", mWeightedAverageJitter);
			json.putOpt("audioReceiveMaximumJitter", mMaximumJitter);
			json.putOpt("audioReceiveWeightedAverageLatency", mWeightedAverageLatency);
			json.putOpt("audioReceiveMaximumLatency", mMaximumLatency);
			json.putOpt("audioReceiveIntervalReceivedPackets", mIntervalReceivedPackets);
			json.putOpt("audioReceiveIntervalReceivedPacketsLost", mIntervalReceivedPacketsLost);
		} catch (JSONException e) {
			KandyLog.e(TAG,"toJson:  " + e.getLocalizedMessage());
		}
		return json;
	}
}
