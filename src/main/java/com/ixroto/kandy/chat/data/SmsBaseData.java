/*
 * Holds the sender, receiver and timestamp of an SMS, filled only by reading a JSON object;
 * converting back to JSON is not supported.
 */
package com.ixroto.kandy.chat.data;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent the base data of the sms message
 *
 */
public final class SmsBaseData implements JsonConvertible {
	/**
	 * The sender.
	 */
	protected String addressFrom;
	/**
	 * The receiver.
	 */
	protected String addressTo;
	/**
	 * The timestamp.
	 */
	protected String timestamp;
	
	
	/**
	 * Not supported, always returns null.
	 */
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void initFromJson(JSONObject smsBaseData) {
		// Each key is read in its own try block, so a missing key only logs at debug level and
		// leaves that field unchanged, null on a fresh object, while the other keys are still
		// read.
		try {
			this.addressFrom = smsBaseData.getString("addressFrom");
		} catch (JSONException e) {
			KandyLog.d("KandyBaseSMSData", "initFromJson: "+e.getLocalizedMessage());
		}
		try {
			this.addressTo = smsBaseData.getString("addressTo");
		} catch (JSONException e) {
			KandyLog.d("KandyBaseSMSData", "initFromJson: "+e.getLocalizedMessage());
		}
		try {
			this.timestamp = smsBaseData.getString("timestamp");
		} catch (JSONException e) {
			KandyLog.d("KandyBaseSMSData", "initFromJson: "+e.getLocalizedMessage());
		}
	}
}
