/*
 * Lists event kinds, each paired with a wire label, and maps a received label string back to its
 * constant.
 */
package com.ixroto.kandy.core2;

public enum EventType2 {

	/**
	 * UNKNOWN is the fallback that fromLabel returns for labels it does not recognise, as well as
	 * for "unknown" itself.
	 */
	UNKNOWN("unknown"), 
	FETCH_PENDING_MESSAGES("goFetch"),
	CHAT_MESSAGE("chat"),
	CHAT_MESSAGE_DELIVERED("chatRemoteAck"),
	GROUP_CHAT_MESSAGE("groupChat"),
	GROUP_CHAT_GROUP_INVITE_MESSAGE("chatGroupInvite"),
	GROUP_CHAT_GROUP_BOOT_MESSAGE("chatGroupBoot"),
	GROUP_CHAT_GROUP_LEAVE_MESSAGE("chatGroupLeave"),
	GROUP_CHAT_GROUP_UPDATE_MESSAGE("chatGroupUpdate"),
	GROUP_CHAT_GROUP_DESTROYED_MESSAGE("chatGroupDelete"),
	MISSED_CALL("missedCall"),
	INCOMING_CALL("incomingCall"),
	WAITING_VOICE_MAIL("wmi"),
	PING("ping"),
	PONG("pong"),
	CONFERENCE_INVITE("conferenceInvite"),
	CONFERENCE_PARTICIPANT_MUTE("participantMuted"),
	CONFERENCE_PARTICIPANT_UNMUTE("participantUnmuted"),
	CONFERENCE_PARTICIPANT_JOINED_ROOM("participantJoinedConference"),
	CONFERENCE_PARTICIPANT_LEFT_ROOM("participantLeftConference"),
	CONFERENCE_PARTICIPANT_NAME_CHANGE("participantNameChanged"),
	CONFERENCE_PARTICIPANT_VIDEO_ENABLE("participantVideoEnabled"),
	CONFERENCE_PARTICIPANT_VIDEO_DISABLED("participantVideoDisabled"),
	CONFERENCE_PARTICIPANT_HOLD("participantPutOnHold"),
	CONFERENCE_PARTICIPANT_UNHOLD("participantJoinedAfterHold"),
	CONFERENCE_PARTICIPANT_REMOVED("participantDropped"),
	CONFERENCE_ROOM_REMOVED("roomRemoved"),
	CALL_ANSWERED_FROM_OTHER_DEVICE("answeredCall"),
	PRIVATE("private"),
	HISTORY_EVENTS_DELETED("deleteEvents"),
	CONVERSATION_DELETED_EVENT("deleteConversations"),
	HISTORY_OUTGOING_MESSAGE("outgoingEvent"),
	CHAT_MESSAGE_READ("chatRead"),
	PROFILE_ALLOW_SEND_READ("allowSendRead");
	
	/**
	 * Wire name of the event. Labels differ from each other even when case is ignored, so each
	 * label matches at most one constant.
	 */
	private String label;
	
	/**
	 * constructor of EventType2 with 
	 * @param label
	 */
	private EventType2 (String label) {
		this.label = label;
	}
	
	/**
	 * Scans the constants in declaration order and compares case-insensitively, so "CHAT" and
	 * "chat" both give CHAT_MESSAGE. A null or unmatched label yields UNKNOWN instead of throwing.
	 */
	public static EventType2 fromLabel(String label) {
        if (label != null) {
            for (EventType2 eventType : EventType2.values()) {
                if (eventType.label.equalsIgnoreCase(label)) {
                    return eventType;
                }
            }
        }
        return EventType2.UNKNOWN;
    }
}
