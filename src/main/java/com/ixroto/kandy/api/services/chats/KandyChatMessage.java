/*
 * Chat message built on BaseMessage. Both constructors hand the recipient to the base together
 * with either a media item or plain text, and getMessageType always reports CHAT. initFromJson
 * lets the base parse first, then recomputes the direction of history events.
 */
package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.media.BaseMessage;

import org.json.JSONObject;

public class KandyChatMessage extends BaseMessage {
    private static final String TAG = "KandyChatMessage";

    public KandyChatMessage(KandyRecord recipient, IKandyMediaItem item) {
        super(recipient, item);
    }

    public KandyChatMessage(KandyRecord recipient, String messageText) {
        super(recipient, messageText);
    }

    @Override
    public KandyMessageType getMessageType() {
        return KandyMessageType.CHAT;
    }

    @Override
    public void initFromJson(JSONObject jsonobject) {
        super.initFromJson(jsonobject);
        // Only history events are re-evaluated, by comparing the current session user's id with
        // the sender URI. For example, user id "alice" and sender "bob" make the message incoming.
        // If either value is null, isIncoming is left as the base parse set it.
        if (isHistoryEvent) {
            String me = Kandy.getSession().getKandyUser().getUserId();
            if (me == null || sender == null) {
                KandyLog.e(TAG, "initFromJson:  me == null");
            } else {
                isIncoming = !me.equals(sender.getUri());
                KandyLog.d(TAG, "initFromJson:  isIncoming = " + isIncoming);
            }
        }
    }

}
