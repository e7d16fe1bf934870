/*
 * Holds connection-level audio statistics: candidate types, local and remote addresses, and packet
 * and byte counts. Values come either from a flattened stats map through initFromCallStatisticsMap
 * or from JSON through initFromJson. toJson writes them under the same audioGeneral keys that
 * initFromJson reads.
 */
package com.ixroto.kandy.api.services.calls.statistics;

import com.ixroto.kandy.api.utils.KandyLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * IKandyCallGeneralAudioRTPStatistics implementation
 * 
 */
public class KandyCallGeneralAudioRTPStatistics implements IKandyCallGeneralAudioRTPStatistics {
	private static String TAG = "KandyCallGeneralAudioRTPStatistics";
	
    /**
     * Counters start at 0 and strings at null, and that is what remains for any value the map
     * lacks or cannot parse.
     */
    int mPacketsSent = 0;
    String mLocalCandidateType;
    String mRemoteCandidateType;
    String mLocalAddress;
    String mRemoteAddress;
    long mBytesReceived = 0;
    long mBytesSent = 0;

    public KandyCallGeneralAudioRTPStatistics() {

    }

    @Override
    public long getBytesReceived() {
        return mBytesReceived;
    }

    @Override
    public long getBytesSent() {
        return mBytesSent;
    }

    @Override
    public String getLocalAddress() {
        return mLocalAddress;
    }

    @Override
    public String getLocalCandidateType() {
        return mLocalCandidateType;
    }

    @Override
    public int getPacketsSent() {
        return mPacketsSent;
    }

    @Override
    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    @Override
    public String getRemoteCandidateType() {
        return mRemoteCandidateType;
    }

    /**
     * The four strings are copied as they are, so a missing key leaves null, and a null map throws
     * here before any try. Each number is parsed in its own try so one bad value does not skip the
     * rest. A missing key or text like abc makes parsing throw, and a packetsSent of 3000000000
     * exceeds int and fails the same way. In each case a warning is logged and the field keeps its
     * prior value.
     */
    @Override
    public void initFromCallStatisticsMap(HashMap<String, String> kandyCallStatisticsMap) {
        mLocalCandidateType = kandyCallStatisticsMap.get("googLocalCandidateType");
        mRemoteCandidateType = kandyCallStatisticsMap.get("googRemoteCandidateType");
        mLocalAddress = kandyCallStatisticsMap.get("googLocalAddress");
        mRemoteAddress = kandyCallStatisticsMap.get("googRemoteAddress");

        try {
            mPacketsSent = Integer.parseInt(kandyCallStatisticsMap.get("packetsSent"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing packetsSent : " + ex);
        }

        try {
            mBytesReceived = Long.parseLong(kandyCallStatisticsMap.get("bytesReceived"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing bytesReceived : " + ex);
        }

        try {
            mBytesSent = Long.parseLong(kandyCallStatisticsMap.get("bytesSent"));
        } catch (Exception ex) {
			KandyLog.w(TAG, "Error parsing bytesSent : " + ex);
        }

    }

	/**
	 * optString gives an empty string rather than null for a missing key, so absent addresses and
	 * candidate types end up differing from a map-built object.
	 */
	@Override
	public void initFromJson(JSONObject json) {
		mLocalCandidateType = json.optString("audioGeneralLocalCandidateType");
		mRemoteCandidateType = json.optString("audioGeneralRemoteCandidateType");
		mLocalAddress = json.optString("audioGeneralLocalClientIp");
		mRemoteAddress = json.optString("audioGeneralRemoteClientIp");

		mPacketsSent = json.optInt("audioGeneralPacketsSent", 0);
		mBytesReceived = json.optLong("audioGeneralBytesReceived", 0);
		mBytesSent = json.optLong("audioGeneralBytesSent", 0);
	}

	/**
	 * putOpt skips null values, so unset strings are left out while the numbers are always
	 * written. If a put throws, the partly filled object is still returned.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("audioGeneralLocalCandidateType", mLocalCandidateType);
			json.putOpt("audioGeneralRemoteCandidateType", mRemoteCandidateType);
			json.putOpt("audioGeneralLocalClientIp", mLocalAddress);
			json.putOpt("audioGeneralRemoteClientIp", mRemoteAddress);

			json.putOpt("audioGeneralPacketsSent", mPacketsSent);
			json.putOpt("audioGeneralBytesReceived", mBytesReceived);
			json.putOpt("audioGeneralBytesSent", mBytesSent);
		} catch (JSONException e) {
			KandyLog.e(TAG,"toJson:  " + e.getLocalizedMessage());
		}
		return json;
	}
}
