/*
 * Adds a contact id and type to the base contact's JSON form, reading both from top-level keys and
 * writing them back into the base class's object.
 */
package com.ixroto.kandy.core2;

import com.ixroto.kandy.api.services.addressbook.IKandySyncedContact;
import com.ixroto.kandy.api.utils.KandyLog;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncedContact extends ContactImpl implements IKandySyncedContact {

	private static final String TAG = "KandySyncedContact";
	private String mType = null;
	private String mId;

	@Override
	public String getId() {
		return mId;
	}
	
	@Override
	public String getType() {
		return mType;
	}

	@Override
	public void initFromJson(JSONObject json) {
		super.initFromJson(json);
		// Each key has its own try, so a missing contact_id still lets contact_type be read; a
		// missing key only logs and leaves that field as it was.
		try {
			setId(json.getString("contact_id"));
		} catch (JSONException e) {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
		try {
			setType(json.getString("contact_type"));
		} catch (JSONException e) {
			KandyLog.w(TAG, "conversion from JSON failed: " + e.getLocalizedMessage());
		}
		
	}

	@Override
	public void setId(String id) {
		this.mId = id;
	}

	@Override
	public void setType(String type) {
		this.mType = type;
	}

	@Override
	public JSONObject toJson() {
		JSONObject obj = super.toJson();
		// If the base JSON has no contact object, getJSONObject throws and contact_id is skipped
		// as well, because both writes share this try.
		try {
			// An unset type leaves contact_type out of the JSON. contact_type goes into the nested
			// "contact" object, while initFromJson reads it from the top level.
			obj.getJSONObject("contact").put("contact_type", mType);
			if (!TextUtils.isEmpty(mId)){
				obj.put("contact_id", mId);
			}
		} catch (JSONException e) {
			KandyLog.w(TAG, "conversion to JSON failed: " + e.getLocalizedMessage());
		}
		return obj;
	}

	@Override
	public String toString() {
		return super.toString() + " " + (mId != null ? mId : "");
	}

}
