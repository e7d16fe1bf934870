/*
 * Base for call-related events. initFromJson fills the video flag, source, via, destination, call
 * ID and session data from a JSON event. Each field is read in its own try block, so a missing or
 * bad field is logged and keeps its default while the others still parse. A source whose URI is
 * recognised as PSTN is replaced by a record built from the PSTN number, and the call is marked as
 * PSTN. Subclasses call super.initFromJson before reading their own fields, and the setters let
 * code build or adjust an event without JSON.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.services.calls.utils.PstnHelper;
import com.ixroto.kandy.core2.EventBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KandyCallEvent extends EventBase
{
    private static final String TAG = "KandyCallEvent";
    
    /* Indicates if the call is a PSTN or a VoIP call */
    private boolean mIsPSTN;
    
	/* Indicates if the call is a video call */
    private boolean mIsVideo;
    
	/**
	 * Caller record; stays null if "source" is missing or rejected.
	 */
	private KandyRecord mSource;
    private KandyRecord mDestination;
    /**
     * Last hop; stays null when the JSON has no "via" value.
     */
    private String      mVia;

	/** Session Identifier */
	private String mCallId;

    /* Session Data */
    private String mSessionData;

    public KandyCallEvent()
    {

    }

    @Override
    public void initFromJson(JSONObject jsonObject)
    {
        super.initFromJson(jsonObject);

        try
        {
            // A missing "is_video" key leaves the flag false.
            mIsVideo = jsonObject.getBoolean("is_video");
        }
        catch (JSONException e)
        {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }

        try
        {
            String val = jsonObject.getString("source");
            // The raw value is normalized before the record is built; if it is rejected, the
            // KandyIllegalArgumentException is logged as an error and mSource stays unset.
            val = KandyRecord.normalize(val);
            mSource = new KandyRecord(val);
            
            // For a PSTN URI the record is rebuilt from the normalized number derived from its
            // user name.
            if(PstnHelper.isPstnUri(mSource.getUri()))
            {
            	String pstnNumber = PstnHelper.toPstnNumber(mSource.getUserName());
            	mSource = new KandyRecord(KandyRecord.normalize(pstnNumber));
            	// The flag is set only after the replacement record succeeds, so if that record is
            	// rejected mSource keeps the first record and mIsPSTN stays false.
            	mIsPSTN = true;
            }
        }
        catch (JSONException e)
        {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }
        catch(KandyIllegalArgumentException e)
        {
        	KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }

        try
        {
            mVia = jsonObject.getString("via");
        }
        catch (JSONException e)
        {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }

        try
        {
            String val = jsonObject.getString("destination");
            val = KandyRecord.normalize(val);
            // Unlike the source, the destination gets no PSTN rewriting.
            mDestination = new KandyRecord(val);
        }
        catch (JSONException e)
        {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }
        catch(KandyIllegalArgumentException e)
        {
        	KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
        }

        try
        {
            mCallId = jsonObject.getString("call_id");
        }
        catch (JSONException e)
        {
            KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }

        try
        {
        	// A missing "session_data" key leaves the value unchanged; subclasses can still set it
        	// afterwards through setSessionData.
        	mSessionData = jsonObject.getString("session_data");
        	KandyLog.d(TAG, "initFromJson: Session data  "+mSessionData);
        }
        catch (JSONException e)
        {
        	KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage());
        }
    }

    /**
     * True for a PSTN call, false for VoIP call.
     * @return boolean mIsPSTN
     */
    public boolean isPSTN()
    {
    	return mIsPSTN;
    }

    /**
     * True for a video call, false for voice only call.
     * @return boolean mIsVideo
     */
    public boolean isVideo()
    {
        return mIsVideo;
    }

    /**
     * The caller's Information
     * @return KandyRecord The caller's Information.
     */
    public KandyRecord getSource()
    {
        return mSource;
    }

    /**
     * Session Destination Information
     * @return KandyRecord Session Destination Information
     */
    public KandyRecord getDestination()
    {
        return mDestination;
    }

    /**
     * Information of the last hop, if exists.
     * @return String via
     */
    public String getVia()
    {
        return mVia;
    }

	/**
	 * The session's ID.
	 * @return String Session ID.
	 */
    public String getCallId()
    {
        return mCallId;
    }

    /**
     * Returns the Session data.
     */
    public String getSessionData()
    {
    	return mSessionData;
    }
    
	/**
	 * Changes only the flag; mSource is not rewritten.
	 */
	public void setIsPSTN(boolean isPSTN) {
		this.mIsPSTN = isPSTN;
	}
	
	public void setIsVideo(boolean isVideo) {
		this.mIsVideo = isVideo;
	}

	public void setSource(KandyRecord source) {
		this.mSource = source;
	}

	public void setDestination(KandyRecord destination) {
		this.mDestination = destination;
	}

	public void setVia(String via) {
		this.mVia = via;
	}

	public void setCallId(String sessionId) {
		this.mCallId = sessionId;
	}

	public void setSessionData(String sessionData) {
		this.mSessionData = sessionData;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KandyCallEvent{");
        sb.append("mIsPSTN=").append(mIsPSTN);
        sb.append(", mIsVideo=").append(mIsVideo);
        sb.append(", mSource=").append(mSource);
        sb.append(", mDestination=").append(mDestination);
        sb.append(", mVia='").append(mVia).append('\'');
        sb.append(", mCallId='").append(mCallId).append('\'');
        // String fields are wrapped in single quotes, so an empty value shows as '' and a null one
        // as 'null'.
        sb.append(", mSessionData='").append(mSessionData).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
