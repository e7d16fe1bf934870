/*
 * Holds the DID and purpose parsed from a JSON object; each key is read separately, so a missing
 * key does not stop the other from being read.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyDidInInfo implements JsonConvertible{

	private String did;
    private String purpose;

    private static final String TAG = KandyDidInInfo.class.getSimpleName();

	public String getDid() {
		return did;
	}

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
	public void initFromJson(JSONObject jsonObject) {

        // A null object is logged and leaves both fields unchanged.
        if (jsonObject == null) {
            KandyLog.e(TAG, "initFromJson: jsonObject: " + jsonObject);
            return;
        }

        try {
            // A missing "did" leaves did null, which getDid then returns.
            did = jsonObject.getString("did");
        } catch (JSONException e) {
            KandyLog.d(TAG, "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            // A missing "purpose" is logged and leaves purpose unchanged.
            purpose = jsonObject.getString("purpose");
        } catch (JSONException e) {
            KandyLog.w(TAG, "initFromJson: " + e.getLocalizedMessage());
        }
	}

	public void setDid(String did) {
		this.did = did;
	}
}
