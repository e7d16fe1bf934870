/*
 * Represents a typing indication as a private item of type TYPING, carrying a typing or idle state
 * and an optional content type. It is built either through its constructors and setters or by
 * initFromJson, which reads a nested "message" object. toJson adds the state and, when present,
 * the content type to the JSON built by the parent class.
 */
package com.ixroto.kandy.api.services.events;

import android.text.TextUtils;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.event.privates.PrivateItem;
import com.ixroto.kandy.events.requests.PrivateItemType;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyTypingIndicationItem extends PrivateItem {

    private static final String TAG = "KandyTypingIndicationItem";
    private KandyUserTypingIndicationState mState;
    private String mContentType;

    public KandyTypingIndicationItem(){}
    
    public KandyTypingIndicationItem(KandyUserTypingIndicationState pState){
        mState = pState;
    }

    public KandyTypingIndicationItem(KandyUserTypingIndicationState pState, String pContentType) {
        mState = pState;
        mContentType = pContentType;
    }
    
	/* (non-Javadoc)
	 * @see com.ixroto.kandy.event.privates.PrivateItem#getPrivateItemType()
	 */
	@Override
    public PrivateItemType getPrivateItemType() {
		return PrivateItemType.TYPING;
	}

	
	/* (non-Javadoc)
	 * @see com.ixroto.kandy.event.privates.PrivateItem#getSessionId()
	 */
	@Override
    public String getSessionId() {
		// A new random UUID is produced on every call and nothing is stored, so two calls on the
		// same item never return the same session ID.
		return UUID.randomUUID().toString();
	}
    

    public String getContentType() {
        return mContentType;
    }

    public KandyUserTypingIndicationState getState() {
        return mState;
    }


	/* (non-Javadoc)
	 * @see com.ixroto.kandy.event.privates.PrivateItem#initFromJson(org.json.JSONObject)
	 */
	@Override
    public void initFromJson(JSONObject pJsonParentObject) {
		// Each field is read in its own try block, so a missing "message" object leaves both
		// fields unchanged, and a missing state does not stop the content type from being read.
		JSONObject messageJson = null;
        try {
            messageJson =pJsonParentObject.getJSONObject("message");
        } catch (JSONException e) {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }
		if (messageJson != null) {
            try {
                // An unrecognised state text such as "away" becomes IDLE through byState, while a
                // missing "state" key keeps the previous value of mState.
                mState = KandyUserTypingIndicationState.byState(messageJson.getString("state"));
            } catch (JSONException e) {
                KandyLog.e(TAG, "initFromJson:  missing state");
            }
		    try {
		        mContentType = messageJson.getString("contentType");
		    } catch (JSONException e) {
                KandyLog.e(TAG, "initFromJson:  missing contentType");
	        }
		}
	}


    public void setContentType(String pContentType) {
        mContentType = pContentType;
    }


    public void setState(KandyUserTypingIndicationState pState) {
        mState = pState;
    }
	   /* (non-Javadoc)
     * @see com.ixroto.kandy.event.privates.PrivateItem#toJson()
     */
	@Override
    public JSONObject toJson(){
	    JSONObject json = super.toJson();
		try {
			json.put("state", mState.getState());
		} catch (JSONException e) {
            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
		}
        // A null or empty content type is left out of the JSON and only logged, so the JSON then
        // carries just the state.
        if (!TextUtils.isEmpty(mContentType)) {
	        try {
	            json.put("contentType", mContentType);
	        } catch (JSONException e) {
	            KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
	        }
        } else {
            KandyLog.w(TAG, "toJson:  mContentType is empty = " + mContentType);
        }
		
		return json;
	}

	@Override
    public String toString(){
	    StringBuilder builder = new StringBuilder();
	    builder.append("KandyTypingIndicationItem{");
	    builder.append("State =");
	    builder.append(mState);
	    builder.append(", ContentType= ");
	    builder.append(mContentType);
	    builder.append("}");
	    return builder.toString();
	}

}
