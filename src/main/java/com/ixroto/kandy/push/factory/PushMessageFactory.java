/*
 * Turns JSON payloads into typed event objects. Each of the two methods reads a type label, maps
 * it through EventType2.fromLabel, creates an empty event of the matching class and then has that
 * event fill itself from the same JSON through initFromJson. createManagementEvent covers only the
 * websocket ping and pong messages. createEvent covers chat, group, call, conference and history
 * events, and createPushEvent wraps it to record the push type and provider. Any method returns
 * null instead of throwing when the payload cannot be mapped.
 */
package com.ixroto.kandy.push.factory;

import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.core2.PushProvider;
import com.ixroto.kandy.core2.PushType;
import com.ixroto.kandy.group.message.GroupDestroyedMessage;
import com.ixroto.kandy.group.message.GroupParticipantJoinedMessage;
import com.ixroto.kandy.group.message.GroupParticipantKickedMessage;
import com.ixroto.kandy.group.message.GroupParticipantLeftMessage;
import com.ixroto.kandy.group.message.GroupUpdatedMessage;
import com.ixroto.kandy.event.privates.PrivateEvent;
import com.ixroto.kandy.http.websocket.PingMessage;
import com.ixroto.kandy.http.websocket.PongMessage;
import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.chats.KandyChatMessage;
import com.ixroto.kandy.api.services.chats.KandyDeliveryAck;
import com.ixroto.kandy.api.services.chats.KandyReadMessage;
import com.ixroto.kandy.api.services.common.KandyAnsweredByAnotherDeviceCallMessage;
import com.ixroto.kandy.api.services.common.KandyFetchPendingMessages;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyWaitingVoiceMailMessage;
import com.ixroto.kandy.api.services.events.KandyConversationsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyHistoryEventsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyHistoryOutgoingMessage;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceInvite;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantHold;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantJoined;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantLeft;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantMute;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantNameChanged;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantRemoved;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantUnHold;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantUnMute;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantVideoDisabled;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceParticipantVideoEnabled;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomRemoved;
import com.ixroto.kandy.api.services.profile.KandyAllowSendReadEvent;
import com.ixroto.kandy.api.utils.KandyLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageFactory {

    /**
     * Reads the key "message_type", not "messageType" as createEvent does, so a payload meant for
     * one method is rejected by the other.
     */
    public static IKandyEvent createManagementEvent(JSONObject dataJsonObject) {
        String logTag = "KandyPushMessageFactory";
        IKandyEvent newEvent = null;
        // The whole payload is written to the debug log before any check.
        KandyLog.d(logTag, "createWebSocketManagementEvent: dataJsonObject: " + dataJsonObject);
        String messageType;
        try {
            messageType = dataJsonObject.getString("message_type");
        } catch (JSONException e) {
            KandyLog.e(logTag, "createWebSocketManagementEvent:  " + e.getLocalizedMessage(), e);
            // A missing or non-string "message_type" ends here with null.
            return newEvent;
        }

        EventType2 eventType = EventType2.fromLabel(messageType);
        switch (eventType) {
            case PING:
                newEvent = new PingMessage();
                break;
            case PONG:
                newEvent = new PongMessage();
                break;
            // Any type other than PING or PONG, including every chat or call type, is logged as
            // unsupported and gives null.
            default:
                KandyLog.e(logTag, "createWebSocketManagementEvent:  unsupported event type " + dataJsonObject);
                return newEvent;
        }
        // The object is created empty and filled from the JSON only after its class has been
        // chosen.
        newEvent.initFromJson(dataJsonObject);
        return newEvent;
    }

    /**
     * Wraps createEvent for push delivery: the event is never marked as history, and the push type
     * and provider are stamped on it afterwards. Null, as from createEvent, when it is no Kandy event.
     */
    public static final IKandyEvent createPushEvent(JSONObject dataJsonObject,PushType type,PushProvider method){
        // createEvent is always called with isHistoryEvent false here; casting its null result is
        // allowed, and the null check below skips the stamping.
        EventBase event= (EventBase) createEvent(false,dataJsonObject);
        if (event != null) {
            // Type and provider are set after initFromJson has already run inside createEvent, so
            // parsing does not see them.
            event.setPushType(type);
            event.setReceiveMethod(method);
        }
        return event;
    }

    /**
     * Null is returned for a null payload, a payload without "UUID", or a type label with no case
     * below; otherwise the result is a new, initialised event whose history flag equals
     * isHistoryEvent.
     */
    public static final IKandyEvent createEvent(boolean isHistoryEvent,
            JSONObject dataJsonObject) {

        String logTag = "KandyPushMessageFactory";
        IKandyEvent event = null;

        KandyLog.d(logTag, "createEvent: Push message content: " + dataJsonObject);

        // first check if there is UUID
        if (dataJsonObject == null) {
            KandyLog.d(logTag, "createEvent:  invalid data: " + dataJsonObject);
            return event;
        }

        // A payload with no "UUID" key is dropped before its type is even read.
        if (!dataJsonObject.has("UUID")) {
            KandyLog.w(logTag, "createEvent:  UUID not found. this notification isn't from Kandy servers ");
            return event;
        }

        // If "messageType" is absent, messageType stays null and is still passed to fromLabel.
        String messageType = null;
        try {
            messageType = dataJsonObject.getString("messageType");

        } catch (JSONException e) {
            // No message type should be ack that push
            // to the receiving server for that to know if the push was
            // received or not
            KandyLog.w(logTag, "createEvent:  message type not found, we just try to ack it " + e
                    .getLocalizedMessage());
        }

        // The label picks the class; for example a payload that has "UUID" and whose messageType
        // maps to CHAT_MESSAGE_READ yields a KandyReadMessage.
        EventType2 eventType = EventType2.fromLabel(messageType);
        switch (eventType) {
            case PRIVATE:
                event=new PrivateEvent();
                break;
            // One-to-one and group chat messages fall through to the same class, created with a
            // null first argument and an empty string.
            case CHAT_MESSAGE: // Same as Group chat
            case GROUP_CHAT_MESSAGE:
                event = new KandyChatMessage(null,"");
                break;
            case CHAT_MESSAGE_DELIVERED:
                event = new KandyDeliveryAck();
                break;
            case CHAT_MESSAGE_READ:
                event = new KandyReadMessage();
                break;
            case PROFILE_ALLOW_SEND_READ:
                event = new KandyAllowSendReadEvent();
                break;
            case FETCH_PENDING_MESSAGES:
                event = new KandyFetchPendingMessages();
                break;
            // Group chat
            case GROUP_CHAT_GROUP_BOOT_MESSAGE:
                // Boot, invite and leave map to the kicked, joined and left participant classes
                // respectively.
                event = new GroupParticipantKickedMessage();
                break;
            case GROUP_CHAT_GROUP_DESTROYED_MESSAGE:
                event = new GroupDestroyedMessage();
                break;
            case GROUP_CHAT_GROUP_INVITE_MESSAGE:
                event = new GroupParticipantJoinedMessage();
                break;
            case GROUP_CHAT_GROUP_LEAVE_MESSAGE:
                event = new GroupParticipantLeftMessage();
                break;
            case GROUP_CHAT_GROUP_UPDATE_MESSAGE:
                event = new GroupUpdatedMessage();
                break;
            // Call
            case INCOMING_CALL:
                event = new KandyIncomingCallMessage();
                break;
            case MISSED_CALL:
                event = new KandyMissedCallMessage();
                break;
            case CALL_ANSWERED_FROM_OTHER_DEVICE:
                event = new KandyAnsweredByAnotherDeviceCallMessage();
                break;
            case WAITING_VOICE_MAIL:
                event = new KandyWaitingVoiceMailMessage();
                break;
            // UNKNOWN builds the same KandyDeliveryAck class as CHAT_MESSAGE_DELIVERED.
            case UNKNOWN:
                //Server Ack
                event = new KandyDeliveryAck();
                break;
            // MPV
            case CONFERENCE_INVITE:
                event = new KandyMultiPartyConferenceInvite();
                break;
            case CONFERENCE_PARTICIPANT_MUTE:
                event = new KandyMultiPartyConferenceParticipantMute();
                break;
            case CONFERENCE_PARTICIPANT_UNMUTE:
                event = new KandyMultiPartyConferenceParticipantUnMute();
                break;
            case CONFERENCE_PARTICIPANT_JOINED_ROOM:
                event = new KandyMultiPartyConferenceParticipantJoined();
                break;
            case CONFERENCE_PARTICIPANT_LEFT_ROOM:
                event = new KandyMultiPartyConferenceParticipantLeft();
                break;
            case CONFERENCE_PARTICIPANT_NAME_CHANGE:
                event = new KandyMultiPartyConferenceParticipantNameChanged();
                break;
            case CONFERENCE_PARTICIPANT_VIDEO_ENABLE:
                event = new KandyMultiPartyConferenceParticipantVideoEnabled();
                break;
            case CONFERENCE_PARTICIPANT_VIDEO_DISABLED:
                event = new KandyMultiPartyConferenceParticipantVideoDisabled();
                break;
            case CONFERENCE_PARTICIPANT_HOLD:
                event = new KandyMultiPartyConferenceParticipantHold();
                break;
            case CONFERENCE_PARTICIPANT_UNHOLD:
                event = new KandyMultiPartyConferenceParticipantUnHold();
                break;
            case CONFERENCE_PARTICIPANT_REMOVED:
                event = new KandyMultiPartyConferenceParticipantRemoved();
                break;
            case CONFERENCE_ROOM_REMOVED:
                event = new KandyMultiPartyConferenceRoomRemoved();
                break;
            //History
            case HISTORY_EVENTS_DELETED:
                event = new KandyHistoryEventsDeletedEvent();
                break;
            case CONVERSATION_DELETED_EVENT:
                event = new KandyConversationsDeletedEvent();
                break;
            // Outgoing Messages
            case HISTORY_OUTGOING_MESSAGE:
                event = new KandyHistoryOutgoingMessage();
                break;
            // Types with no case here, such as PING or PONG, are logged as errors and give null.
            default:
                KandyLog.e(logTag, "createEvent:  default fro event type error " + dataJsonObject);
                return event;
        }

        ((EventBase) event).setIsHistoryEvent(isHistoryEvent);
        event.initFromJson(dataJsonObject);

        return event;
    }
}
