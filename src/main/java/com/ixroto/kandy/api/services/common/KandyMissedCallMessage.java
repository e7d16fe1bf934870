/*
 * Missed call event that also reads an optional "conversation" string. From it, an embedded
 * didindata block yields the DID-in value, and an "mpv" marker flags a conference call. The event
 * expires five seconds after its local timestamp.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.EventType2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class KandyMissedCallMessage extends KandyCallEvent {
    private static final String TAG = "KandyMissedCallMessage";
    private boolean isConferenceCall = false;
    private String didIn;

	/*
	 * Constructors
	 */
	public KandyMissedCallMessage() {
	}

	@Override
	public void initFromJson(JSONObject jsonObject) {
		super.initFromJson(jsonObject);

        // A null object skips the conversation handling, leaving didIn null and the conference
        // flag false.
        if (jsonObject == null) {
            return;
        }

        boolean isConversationPresent = jsonObject.has("conversation");

        try {
            if (isConversationPresent) {

                String conversation = jsonObject.getString("conversation");
                KandyLog.d(TAG, "initFromJson: conversation: " + conversation);
                if (conversation.contains("didindata")) {
                    // Every backslash is removed, so escaped quotes inside the embedded JSON
                    // become plain quotes before matching.
                    conversation = conversation.replaceAll("\\\\", "");
                    // Matches "didindat", one or more "a", then "={", then the shortest text up to
                    // the first "}"; a nested object is therefore cut at its first closing brace.
                    Pattern pattern = Pattern.compile("didindata+\\=\\{(.*?)\\}");
                    Matcher matcher = pattern.matcher(conversation);
                    String didInJsonData = null;
                    if (matcher.find()) {
                        try {
                            // skip the "didindata=" prefix
                            didInJsonData = matcher.group().substring(10);
                            KandyLog.d(TAG, "parseResponse:  " + didInJsonData);

                            KandyDidInInfo kandyDidInInfo = new KandyDidInInfo();
                            // E.g. a match of didindata={"did":"x1"} becomes {"did":"x1"} once the
                            // 10-character prefix is dropped, and that is then parsed; did stays
                            // null if the key is absent.
                            kandyDidInInfo.initFromJson(new JSONObject(didInJsonData));
                            didIn = kandyDidInInfo.getDid();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Any "mpv" anywhere in the conversation text marks a conference call; the text is
                // backslash-stripped first only when it contains didindata.
                if (conversation.contains("mpv")) {
                    isConferenceCall = true;
                }
            }
        }catch (JSONException e){
            // Reached when reading "conversation" fails; didIn and the conference flag keep their
            // defaults.
            KandyLog.w(TAG, "initFromJson:  "+e.getLocalizedMessage(), e);
        }
	}

    /**
     * Returns the did-in(Where the call was sent to) value
     *
     * @return {@link String} missed call did-in
     */
    public String getDidIn() {
        return didIn;
    }

    public boolean isConferenceCall() {
        return isConferenceCall;
    }

    @Override
	public EventType2 getEventType() {
		return EventType2.MISSED_CALL;
	}

	public boolean isExpired() {
		// Same five-second window as the answered-elsewhere event: expired once more than 5000 ms
		// have passed since the local timestamp.
		boolean expired = (System.currentTimeMillis() - (getLocalTimestamp() + 5000L)) > 0;
		KandyLog.d(TAG, "isExpired= "+expired+" KandyMissedCallMessage[MISSED_CALL_VALIDITY_PERIOD=5000]");
		return expired;
	}
	
}
