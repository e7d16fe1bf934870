/*
 * Holds a provisioning JSON object: it starts empty, and fromJSON replaces it wholesale with the
 * given object, which getJson then returns.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONObject;

public class KandyUserProvisionData {

    private static final String TAG = "KandyUserProvisionData";

	public JSONObject mJson = new JSONObject();

	public void fromJSON(JSONObject json) {
		KandyLog.d(TAG, new StringBuilder("fromJSON: json: ")
                .append(json).toString());
		this.mJson = json;
    }

	public JSONObject getJson() {
		return this.mJson;
	}

}
