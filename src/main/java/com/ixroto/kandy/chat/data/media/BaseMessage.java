/*
 * Represents a chat message that is either built locally for sending, from a recipient plus text
 * or a media item and marked not incoming, or rebuilt from a received JSON event by initFromJson.
 * initFromJson fills the recipient, sender, SMS data and DID, then picks a concrete media item
 * from contentType and lets it parse the "message" object. toJson does the reverse: it writes the
 * message type, the current session user as sender, group_id or destination, contentType and the
 * item's JSON, then wraps everything under an outer "message" key. Each JSON step logs and skips
 * its own failure, so a partly filled message can result.
 */
package com.ixroto.kandy.chat.data.media;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.chats.IKandyMediaItem;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.services.common.KandyDidInInfo;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.chat.data.SmsBaseData;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessage extends EventBase implements IKandyMessage {

	private static final String TAG = "KandyMessage";

	protected KandyRecord recipient;
	protected KandyRecord sender;
	protected BaseMessageData mediaItem;

	// SMS relative:
	protected String didIn;
	protected String smsType;
	protected SmsBaseData smsData;

	/**
	 * Wraps plain text in a TextMediaItem so mediaItem is set even for text-only messages.
	 */
	public BaseMessage(KandyRecord recipient, String message) {
		this.recipient = recipient;
		mediaItem = new TextMediaItem(message);

		// The Default for the message is not incoming
		isIncoming = false;
	}

	/**
	 * The delegated constructor builds a TextMediaItem from the item's text, which is then
	 * replaced by the given item. A null item leaves mediaItem null, and an item that is not a
	 * BaseMessageData fails the cast with ClassCastException.
	 */
	public BaseMessage(KandyRecord recipient, IKandyMediaItem mediaItem) {
		this(recipient, ((mediaItem != null) ? mediaItem.getMessage() : null));
		this.mediaItem = (BaseMessageData) mediaItem;
	}

	@Override
	public String getDidIn() {
		// Returns an empty string instead of null when no DID was parsed.
		return didIn != null ? didIn : "";
	}

	@Override
	public EventType2 getEventType() {
		return EventType2.CHAT_MESSAGE;
	}

	@Override
	public IKandyMediaItem getMediaItem() {
		return mediaItem;
	}

	@Override
	public KandyRecord getRecipient() {
		return recipient;
	}

	@Override
	public SmsBaseData getSMSData() {
        return this.smsData != null ? this.smsData : null;
	}

	@Override
	public KandyRecord getSender() {
		return sender;
	}

	@Override
	public String getSmsType() {
		return smsType != null ? smsType : "";
	}

	@Override
	public void initFromJson(JSONObject json) {
		super.initFromJson(json);
		// The presence of group_id decides the recipient kind: a normalized GROUP record, or
		// otherwise a CONTACT built from destination. If parsing fails, recipient keeps its
		// previous value.
		boolean isGroup = json.has("group_id");
		if (isGroup) {
			try {
				String normalized = KandyRecord.normalize(json.getString("group_id"));
				recipient = new KandyRecord(normalized, KandyRecordType.GROUP);
			} catch (JSONException ignore) {
				KandyLog.w(TAG, "initFromJson:  " + ignore.getLocalizedMessage());
			} catch (KandyIllegalArgumentException e) {
				KandyLog.w(TAG, "initFromJson: isGroup: " + isGroup + " " + e.getLocalizedMessage(), e);
			}
		} else {
			try {
				String uri = json.getString("destination");
				recipient = new KandyRecord(uri, KandyRecordType.CONTACT);
			} catch (JSONException ignore) {
				KandyLog.w(TAG, "initFromJson:  " + ignore.getLocalizedMessage());
			} catch (KandyIllegalArgumentException e) {
				KandyLog.e(TAG, "initFromJson: isGroup: " + isGroup + " " + e.getLocalizedMessage(), e);
			}
		}

		// All SMS fields share one try block, so the first missing key stops the rest. For
		// example, if smsData is present but immmrMessageType is missing, smsData is set while
		// smsType and didIn stay unset.
		try {
			JSONObject additionalData = json.getJSONObject("additional_data");

			JSONObject smsDataJson = additionalData.getJSONObject("smsData");
			smsData  = new SmsBaseData();
			smsData.initFromJson(smsDataJson);
            smsType = additionalData.getString("immmrMessageType");

			JSONObject discInInfo = additionalData.getJSONObject("didInData");
			KandyDidInInfo kandyDidInInfo = new KandyDidInInfo();
			kandyDidInInfo.initFromJson(discInInfo);

			didIn = kandyDidInInfo.getDid();


		} catch (JSONException ignore) {
			KandyLog.w(TAG, "initFromJson:  " + ignore.getLocalizedMessage(), ignore);
		}

		try {
			JSONObject senderObject = json.getJSONObject("sender");
			String uri = senderObject.getString("full_user_id");
			sender = new KandyRecord(uri, KandyRecordType.CONTACT);
		} catch (JSONException ignore) {
			KandyLog.w(TAG, "initFromJson:  " + ignore.getLocalizedMessage(), ignore);
		} catch (KandyIllegalArgumentException e) {
			KandyLog.w(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
		}

		// Set after the parsing above whether or not those steps succeeded, so any message built
		// through initFromJson reports incoming.
		isIncoming = true;

		String mime = null;
		try {
			mime = json.getString("contentType");
		} catch (JSONException ignore) {
			KandyLog.w(TAG, "initFromJson:  " + ignore.getLocalizedMessage(), ignore);
		}

		// Without contentType, mediaItem keeps whatever it held before.
		if (mime == null) {
			KandyLog.w(TAG, "initFromJson:  no data type (contentType) in massage");
			return;
		}

		// If "message" is missing, this stays null and null is what the chosen item's initFromJson
		// receives.
		JSONObject message = null;
		try {
			message = json.getJSONObject("message");
		} catch (JSONException ignore) {
			KandyLog.w(TAG, "initFromJson:  " + ignore.getLocalizedMessage(), ignore);
		}

		KandyMessageMediaItemType itemType = KandyMessageMediaItemType.UNKNOWN;
		try {
			// Upper-cases with Locale.US to match the enum constant names, for example "image"
			// becomes IMAGE. An unknown value throws IllegalArgumentException, which is caught and
			// leaves UNKNOWN, so it falls to the default branch.
			itemType = KandyMessageMediaItemType.valueOf(mime.toUpperCase(Locale.US));
		} catch (Exception e) {
			KandyLog.e(TAG, "initFromJson:  " + e.getLocalizedMessage(), e);
		}
		switch (itemType) {
		case AUDIO:
			mediaItem = new AudioMessageData();
			break;
		case CONTACT:
			mediaItem = new ContactMessageData();
			break;
		case FILE:
			mediaItem = new FileMessageData();
			break;
		case IMAGE:
			mediaItem = new ImageMessageData();
			break;
		case LOCATION:
			mediaItem = new LocationMessageData();
			break;
		case TEXT:
			mediaItem = new TextMediaItem("");
			break;
		case VIDEO:
			mediaItem = new VideoMediaItem();
			break;
		case CUSTOM:
			mediaItem = new CustomMessageData();
			break;
		// Unknown types get an empty text item and return before initFromJson, so the message body
		// is not parsed.
		default:
			KandyLog.w(TAG, "initFromJson:  unknown mime type in massage");
			mediaItem = new TextMediaItem("");
			return;
		}

		mediaItem.initFromJson(message);
	}

	@Override
	public boolean isIncoming() {
		return isIncoming;
	}

	/**
	 * The item must be a BaseMessageData, or the cast throws.
	 */
	public void setMediaItem(IKandyMediaItem mediaItem) {
		this.mediaItem = (BaseMessageData) mediaItem;
	}

	public void setRecipient(KandyRecord recipient) {
		this.recipient = recipient;
	}

	public void setSender(KandyRecord sender) {
		this.sender = sender;
	}

	@Override
	public JSONObject toJson() {
		// The sender written here is the session's current user, not the sender field, so
		// re-serializing a received message writes the local user as sender.
		JSONObject jsonObject = super.toJson();

		try {
			jsonObject.put("messageType", getMessageType().getName());
		} catch (JSONException ignore) {
			KandyLog.w(TAG, "toJson:  " + ignore.getLocalizedMessage(), ignore);
		}

		String senderUri = Kandy.getSession().getKandyUser().getUserId();
		if (senderUri != null) {
			try {
				jsonObject.put("sender", senderUri);
			} catch (JSONException ignore) {
				KandyLog.w(TAG, "toJson:  " + ignore.getLocalizedMessage(), ignore);
			}
		}

		if (recipient != null && recipient.getUri() != null) {

			// Groups are written by user name under group_id, and other records by full URI under
			// destination. A recipient with a null URI writes neither key.
			if (KandyRecordType.GROUP.equals(recipient.getType())) {
				try {
					jsonObject.put("group_id", recipient.getUserName());
				} catch (JSONException ignore) {
					KandyLog.w(TAG, "toJson:  " + ignore.getLocalizedMessage(), ignore);
				}
			} else {
				try {
					jsonObject.put("destination", recipient.getUri());
				} catch (JSONException ignore) {
					KandyLog.w(TAG, "toJson:  " + ignore.getLocalizedMessage(), ignore);
				}
			}
		}

		JSONObject messageJSON = null;
		if (mediaItem != null) {
			messageJSON = mediaItem.toJson();
			try {
				// Lower-cases the type name, for example TEXT becomes "text", which is the reverse
				// of the upper-casing in initFromJson.
				jsonObject.put("contentType", mediaItem.getMediaItemType().toString().toLowerCase(Locale.ENGLISH));
			} catch (JSONException ignore) {
				KandyLog.w(TAG, "toJson:  " + ignore.getLocalizedMessage(), ignore);
			}
		}

		// Builds the outer wrapper so the result has the shape {"message": {..., "contentType":
		// ..., "message": itemJson}}. messageJSON stays null when there is no media item.
		JSONObject messageJSON2 = new JSONObject();
		try {
			jsonObject.put("message", messageJSON);
		} catch (JSONException ignore) {
			KandyLog.w(TAG, "toJson:  " + ignore.getLocalizedMessage(), ignore);
		}

		try {
			messageJSON2.put("message", jsonObject);
		} catch (JSONException ignore) {
			KandyLog.w(TAG, "toJson:  " + ignore.getLocalizedMessage(), ignore);
		}

		return messageJSON2;
	}
}
