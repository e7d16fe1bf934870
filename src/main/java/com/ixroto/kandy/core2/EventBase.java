package com.ixroto.kandy.core2;

import com.ixroto.kandy.analytics.UuidUtils;
import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * KandyEvent
 * 
 *         <h1>Description</h1> This class represent chat event base that
 *         contains the basic info.
 * 
 *         This class is abstract. Because it mean to be used as base class
 * 
 * 
 */
public abstract class EventBase implements IKandyEvent {

	private static final String TAG = "KandyEvent";

	/** The uuid. */
	protected UUID uuid;

	/** The is history event. */
	protected boolean isHistoryEvent;

	/** The destination. */
	protected String destination;

	/** The timestamp. */
	protected long timestamp;

	/** The local timestamp. */
	/*
	 * This is a timestamp representing the local time of this platform when
	 * receiving this event
	 */
	protected long localTimestamp;

	/** The m push type. */
	private PushType mPushType = PushType.NON_PUSH;

	/** The is incoming. */
	/* Represent if event is incoming or outgoing */
	protected boolean isIncoming = true;

	/** The m receive method. */
	/* Represent how this event was received */
	protected PushProvider mReceiveMethod;

	/**
	 * Instantiates a new IKandy event with a random uuid.
	 */
	public EventBase() {
		// Both constructors run init before setting uuid. Defaults are mReceiveMethod NONE,
		// mPushType NON_PUSH and isIncoming true.
		init();
		uuid = UUID.randomUUID();
	}

    /**
	 * Instantiates a new IKandy event.
	 * 
	 * @param uuid
	 *            the uuid
	 * @throws KandyIllegalArgumentException
	 *             the KandyIllegalArgumentException
	 */
	public EventBase(UUID uuid) throws KandyIllegalArgumentException {
		// This constructor rejects a null uuid, unlike setUUID.
		if (null == uuid) {
			throw new KandyIllegalArgumentException("Invalid uuid");
		}
		init();
		this.uuid = uuid;
	}
	
	/**
	 * Init all the class members.
	 */
	private void init() {
		KandyLog.d(TAG, "init: ");

		mReceiveMethod = PushProvider.NONE;

	}

	/* GETTERS */

	public String getDestinationUser() {
		return destination;
	}

	public long getLocalTimestamp() {
		return localTimestamp;
	}

	/**
	 * Gets the received method.
	 * 
	 * @return the received method
	 */
	public PushType getPushType() {
		return mPushType;
	}

	/**
	 * Gets the recevie method.
	 * 
	 * @return the recevie method
	 */
	public PushProvider getRecevieMethod() {
		return mReceiveMethod;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixroto.kandy.api.services.chats.IKandyEvent#getSessionId()
	 */
	@Override
	public String getSessionId() {
		// Always null at this level.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixroto.kandy.api.services.chats.IKandyEvent#getTimestamp()
	 */
	@Override
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Gets the uTC correction timestemp.
	 * 
	 * @return the correction timestemp
	 */
	public long getUTCCorrectionTimestemp() {
		// Shifts the event timestamp by the session's UTC correction, so 1000 with a correction of
		// -200 gives 800.
		return timestamp
				+ Kandy.getSession().getUTCTimestampCorrection();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixroto.kandy.api.services.chats.IKandyEvent#getUUID()
	 */
	@Override
	public UUID getUUID() {
		return uuid;
	}

	@Override
	public void initFromJson(final JSONObject json) {
		// A null json leaves every field unchanged, including localTimestamp. Otherwise
		// localTimestamp is reset to now on every call, even without a timestamp key. Missing keys
		// keep their current values, and malformed ones are logged and skipped.
		if (json != null) {

			/* INIT UUID */
			if (json.has("UUID")) {
				try {
					uuid = UuidUtils.fromString(json.getString("UUID"));
				} catch (JSONException e) {
					KandyLog.w(TAG,
							"initFromJson:  " + e.getLocalizedMessage(), e);
				}
			}

			/* INIT LOCAL TIMESTAMP */
			localTimestamp = System.currentTimeMillis();

			/* INIT TIMESTAMP */
			if (json.has("timestamp")) {
				try {
					timestamp = json.getLong("timestamp");
				} catch (JSONException e) {
					KandyLog.w(TAG,
							"initFromJson:  " + e.getLocalizedMessage(), e);
				}
			}

			/* INIT DESTINATION */
			if (json.has("destination")) {
				try {
					destination = json.getString("destination");
				} catch (JSONException e) {
					KandyLog.w(TAG,
							"initFromJson:  " + e.getLocalizedMessage(), e);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixroto.kandy.api.services.chats.IKandyEvent#isHistoryEvent()
	 */
	@Override
	public boolean isHistoryEvent() {
		return isHistoryEvent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixroto.kandy.api.services.chats.IKandyEvent#isIncoming()
	 */
	@Override
	public boolean isIncoming() {
		return isIncoming;
	}

	@Override
	public void markAsRead(KandyResponseListener listener) {
		// The engine takes a list, so a one-element list marks only this event.
		ArrayList<UUID> ids = new ArrayList<UUID>();
		ids.add(uuid);
		KandyCore.getInstance().getProviderModule().getEventsService()
				.cancelEvents(ids,listener);
	}

	@Override
	public void markAsReceived(KandyResponseListener listener) {
		// Marks only this event, by its uuid.
		KandyCore.getInstance().getProviderModule().getEventsService()
				.deleteEvent(uuid,listener);
	}

	/* SETTERS */
	/**
	 * Sets the incoming. IN case you need to change
	 * 
	 * @param incoming
	 *            the incoming
	 */
	public void setIncoming(final boolean incoming) {
		isIncoming = incoming;
	}

	public void setIsHistoryEvent(final boolean isHistoryEvent) {
		this.isHistoryEvent = isHistoryEvent;
	}

	/**
	 * Sets the local timestamp.
	 * 
	 * @param localTimestamp
	 *            the new local timestamp
	 */
	public void setLocalTimestamp(final long localTimestamp) {
		this.localTimestamp = localTimestamp;
	}

	/**
	 * Sets the push type.
	 * 
	 * @param pushType
	 *            the new push type
	 */
	public void setPushType(final PushType pushType) {
		this.mPushType = pushType;
	}

	/**
	 * Sets the receive method.
	 * 
	 * @param receivMethod
	 *            the new receive method
	 */
	public void setReceiveMethod(final PushProvider receivMethod) {
		this.mReceiveMethod = receivMethod;
	}

	/**
	 * Sets the timestamp.
	 * 
	 * @param timestamp
	 *            the new timestamp
	 */
	public void setTimestamp(final long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Accepts null, unlike the constructor, and toJson then leaves out UUID.
	 */
	public void setUUID(final UUID uuid) {
		this.uuid = uuid;
	}

	/**
	 * Writes only UUID and timestamp; destination, flags and push fields are not serialized. A
	 * timestamp of 0 counts as unset and is left out, so the reader keeps its own value.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		if (uuid != null) {
			try {
				json.put("UUID", uuid);
			} catch (JSONException e) {
				KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
			}
		}
		if (timestamp != 0) {
			try {
				json.put("timestamp", timestamp);
			} catch (JSONException e) {
				KandyLog.w(TAG, "toJson:  " + e.getLocalizedMessage(), e);
			}
		}
		return json;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(" KandyEvent{").append("uuid=").append(uuid)
				.append(", isHistoryEvent=").append(isHistoryEvent)
				.append(", destination='").append(destination)
				.append("', mPushType=").append(mPushType)
				.append(", isIncoming=").append(isIncoming)
				.append(", mReceiveMethod=").append(mReceiveMethod).append("}");

		return builder.toString();
	}

}
