/*
 * Routes each backend event in a batch to the core service that owns its type, then finishes the
 * batch with grouped work. sendEvents fetches the chat, group, events, call and profile services
 * from the KandyCore provider module once per call and walks the list in order. On the way it
 * gathers delivery acks, read receipts and the UUIDs of non-history events. After the loop it
 * passes the acks to the chat service, asks the events service to delete the collected UUIDs when
 * automatic ack is on, passes the read receipts to the chat service and reports success. An
 * incoming call or private event ends the batch early and passes the response listener to that
 * service instead.
 */
package com.ixroto.kandy.core2;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.chats.KandyDeliveryAck;
import com.ixroto.kandy.api.services.chats.KandyReadMessage;
import com.ixroto.kandy.api.services.common.KandyAnsweredByAnotherDeviceCallMessage;
import com.ixroto.kandy.api.services.common.KandyIncomingCallMessage;
import com.ixroto.kandy.api.services.common.KandyMissedCallMessage;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyWaitingVoiceMailMessage;
import com.ixroto.kandy.api.services.events.KandyConversationsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyHistoryEventsDeletedEvent;
import com.ixroto.kandy.api.services.events.KandyHistoryOutgoingMessage;
import com.ixroto.kandy.api.services.groups.IKandyGroupDestroyed;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantJoined;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantKicked;
import com.ixroto.kandy.api.services.groups.IKandyGroupParticipantLeft;
import com.ixroto.kandy.api.services.groups.IKandyGroupUpdated;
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
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.websocket.WebSocketConnectionManager;
import com.ixroto.kandy.services.core.ChatCoreService;
import com.ixroto.kandy.services.core.EventsCoreService;
import com.ixroto.kandy.services.core.GroupCoreService;
import com.ixroto.kandy.services.core.MultiPartyConferenceCoreService;
import com.ixroto.kandy.services.core.ProfileCoreService;
import com.ixroto.kandy.route.callcore.RouteCallCoreService;
import com.ixroto.kandy.chat.data.media.BaseMessage;
import com.ixroto.kandy.event.privates.PrivateEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 
 *	Listener for Kandy Events incoming from the backend,
 *	this class implements {@link EventListSender} through the
 *	{@link #sendEvents(ArrayList, KandyResponseListener)} method.
 *	
 *	Singleton class that handles all Kandy Events.
 */
public final class EventsHandler implements EventListSender {
	
	// Singleton
	private static EventsHandler instance = null;
	
	// Private constructor to enforce Singleton pattern
	private EventsHandler() {
		KandyLog.d("KandyEventsHandler", "initialize KandyEventsHandler");
	}
	
	/**
	 * Get a singleton instance of EventsHandler
	 * 
	 * @return an instance of EventsHandler
	 */
	public static synchronized EventsHandler getInstance() {
		// Creation is lazy, and the synchronized modifier keeps two threads that call this at the
		// same moment from each building an instance.
		if(instance == null) {
			instance = new EventsHandler();
		}
		
		return instance;
	}
	
	/**
	 * Used to send individual {@link IKandyEvent} according to their event type, to the appropriate 
	 * Core Service responsible to handle the event, this method implements the {@link EventListSender} interface
	 * 
	 * @param events {@link ArrayList} of {@link IKandyEvent}s
	 * @param responseListener {@link KandyResponseListener} to receive if the event sending was successful or not
	 */
	@Override
	public final void sendEvents(ArrayList<IKandyEvent> events, KandyResponseListener responseListener) {
		KandyLog.d("KandyEventsHandler", "handleEvent: events: " + events);
		
		// The casts assume the provider module returns these core implementations. Each service is
		// looked up once here and reused for every event in the batch, while the conference
		// service is looked up again in each conference case.
		ChatCoreService chatEventsHandler = (ChatCoreService) KandyCore.getInstance().getProviderModule().getChatService();
		GroupCoreService groupsEventsHandler = (GroupCoreService) KandyCore.getInstance().getProviderModule().getGroupService();
		EventsCoreService eventsCoreService = (EventsCoreService) KandyCore.getInstance().getProviderModule().getEventsService();
		RouteCallCoreService routeCallCoreService = (RouteCallCoreService) KandyCore.getInstance().getProviderModule().getCallService();
		ProfileCoreService profileCoreService = (ProfileCoreService) KandyCore.getInstance().getProviderModule().getProfileService();
		
		// Delivery acks and read receipts are batched in these lists so that each kind reaches the
		// chat service in a single call after the loop, rather than once per event.
		List<KandyDeliveryAck> ackEvents = new LinkedList<KandyDeliveryAck>();
		// A UUID is added before the switch, so it is recorded whatever the event type, including
		// UNKNOWN and types that fall to the default branch.
		ArrayList<UUID> toAckServerEvents = new ArrayList<UUID>();
		List<KandyReadMessage> readEvents = new LinkedList<KandyReadMessage>();
		
		// Events are handled in list order. For a batch of delivered A, delivered B and read C,
		// none of them history events, the loop leaves ackEvents = [A, B], readEvents = [C] and
		// three UUIDs. After the loop, onChatDelivered gets [A, B], deleteEvents gets the three
		// UUIDs if automatic ack is on, and then onChatRead gets [C].
		for(IKandyEvent event : events) {
			
			// History events are not added to the toAckServerEvents list
			if( !event.isHistoryEvent() ) {
				toAckServerEvents.add(event.getUUID());
			}
			
			switch (event.getEventType()) {
			
			// Unknown types are routed to no service; the event only gets markAsReceived with a
			// null argument, and its UUID still counts toward the server ack.
			case UNKNOWN:
				event.markAsReceived(null);
				break;
			
			// One-to-one and group chat messages share one dispatch path; the cast relies on both
			// types being BaseMessage objects.
			case CHAT_MESSAGE:
			case GROUP_CHAT_MESSAGE:
				chatEventsHandler.dispatchMessage((BaseMessage) event);
				break;
			case CHAT_MESSAGE_DELIVERED:
				ackEvents.add((KandyDeliveryAck) event);
				break;
			case CHAT_MESSAGE_READ:
				readEvents.add((KandyReadMessage) event);
				break;
				
			case PROFILE_ALLOW_SEND_READ: 
				profileCoreService.onAllowSendReadChanged((KandyAllowSendReadEvent) event);
				break;

			// This event carries nothing to dispatch. It makes the events service fetch pending
			// events with no listener, so the outcome of that request is not reported here.
			case FETCH_PENDING_MESSAGES:
				// Request all pending events
				eventsCoreService.requestPendingEvents(null);
				break;

			// Group events map by meaning: a boot message is handled as a kick, and an invite as a
			// participant joining.
			case GROUP_CHAT_GROUP_BOOT_MESSAGE:
				groupsEventsHandler.onParticipantKicked((IKandyGroupParticipantKicked) event);
				break;
			case GROUP_CHAT_GROUP_DESTROYED_MESSAGE:
				groupsEventsHandler.onGroupDestroyed((IKandyGroupDestroyed) event);
				break;
			case GROUP_CHAT_GROUP_INVITE_MESSAGE:
				groupsEventsHandler.onParticipantJoined((IKandyGroupParticipantJoined) event);
				break;
			case GROUP_CHAT_GROUP_LEAVE_MESSAGE:
				groupsEventsHandler.onParticipantLeft((IKandyGroupParticipantLeft) event);
				break;
			case GROUP_CHAT_GROUP_UPDATE_MESSAGE:
				groupsEventsHandler.onGroupUpdated((IKandyGroupUpdated) event);
				break;

			// The return skips all batch-end work. For delivered A followed by incoming call B, A
			// never reaches onChatDelivered, no UUIDs are acknowledged and read receipts are
			// dropped. The response listener is answered only through answerIncomingCall, and
			// events after B are never examined.
			case INCOMING_CALL:
				routeCallCoreService.answerIncomingCall((KandyIncomingCallMessage)event, responseListener);
				// Remaining events are not processed after an incoming call
				return;
				
			case MISSED_CALL:
				routeCallCoreService.onMissedCall((KandyMissedCallMessage)event);
				break;
				
			case CALL_ANSWERED_FROM_OTHER_DEVICE:
				// This handler is reached through a static method on RouteCallCoreService rather
				// than through the instance fetched above.
				RouteCallCoreService.handleAnsweredByAnotherDevice((KandyAnsweredByAnotherDeviceCallMessage)event);
				break;
				
			case WAITING_VOICE_MAIL:
				routeCallCoreService.onWaitingVoiceMailCall((KandyWaitingVoiceMailMessage)event);
				break;
				
			// A pong answers a WebSocket ping and is passed straight to the current connection
			// held by WebSocketConnectionManager.
			case PONG:
				WebSocketConnectionManager.getInstance().getConnection().onPingReply();
				break;

			// Each conference case fetches the conference service on the spot and casts both the
			// service and the event. The event cast relies on the type matching the concrete
			// class; otherwise a ClassCastException ends the batch.
			case CONFERENCE_INVITE:
				((MultiPartyConferenceCoreService)
				 KandyCore.getInstance().getProviderModule().getConferenceService())
				 .onInviteRecieved((KandyMultiPartyConferenceInvite) event);
				break;

            case CONFERENCE_PARTICIPANT_MUTE:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantMute((KandyMultiPartyConferenceParticipantMute) event);
                break;

            case CONFERENCE_PARTICIPANT_UNMUTE:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantUnMute((KandyMultiPartyConferenceParticipantUnMute) event);
                break;

            case CONFERENCE_PARTICIPANT_JOINED_ROOM:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantJoinedRoom((KandyMultiPartyConferenceParticipantJoined) event);
                break;

            case CONFERENCE_PARTICIPANT_LEFT_ROOM:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantLeftRoom((KandyMultiPartyConferenceParticipantLeft) event);
                break;

            case CONFERENCE_PARTICIPANT_NAME_CHANGE:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantNameChanged((KandyMultiPartyConferenceParticipantNameChanged) event);
                break;

            case CONFERENCE_PARTICIPANT_VIDEO_ENABLE:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantVideoEnabled((KandyMultiPartyConferenceParticipantVideoEnabled) event);
                break;

            case CONFERENCE_PARTICIPANT_VIDEO_DISABLED:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantVideoDisabled((KandyMultiPartyConferenceParticipantVideoDisabled) event);
                break;

            case CONFERENCE_PARTICIPANT_HOLD:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantHold((KandyMultiPartyConferenceParticipantHold) event);
                break;

            case CONFERENCE_PARTICIPANT_UNHOLD:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantUnHold((KandyMultiPartyConferenceParticipantUnHold) event);
                break;

            case CONFERENCE_PARTICIPANT_REMOVED:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onParticipantRemoved((KandyMultiPartyConferenceParticipantRemoved) event);
                break;

            case CONFERENCE_ROOM_REMOVED:
                ((MultiPartyConferenceCoreService)
                        KandyCore.getInstance().getProviderModule().getConferenceService())
                        .onConferenceRoomRemoved((KandyMultiPartyConferenceRoomRemoved) event);
                break;
			
			// Like INCOMING_CALL, this return skips the batch-end work, so collected acks, read
			// receipts and UUIDs are not sent, and replying to responseListener is left to
			// handlePrivateEvent.
			case PRIVATE:
				eventsCoreService.handlePrivateEvent((PrivateEvent) event, responseListener);
				//The method responsible to send to response to server
				return;
				
			case CONVERSATION_DELETED_EVENT:
				eventsCoreService.notifyConversationsDeleted((KandyConversationsDeletedEvent) event);
				break;
				
			case HISTORY_EVENTS_DELETED:
				eventsCoreService.notifyHistoryEventsDeleted((KandyHistoryEventsDeletedEvent) event);
				break;

			// The wrapped original message goes back through sendEvents as its own one-item batch
			// with a null listener. It is therefore routed by its own type and, if it is not a
			// history event, acknowledged inside that inner call. An early return in the inner
			// call ends only the inner batch.
			case HISTORY_OUTGOING_MESSAGE:
				KandyHistoryOutgoingMessage outgoingHistoryMessage = (KandyHistoryOutgoingMessage)event;
				ArrayList<IKandyEvent> eventTypes = new ArrayList<IKandyEvent>(1);
				eventTypes.add(outgoingHistoryMessage.getOriginalMessage());
				sendEvents(eventTypes, null);
				break;
				
			// Types without a case are only logged; their UUIDs are already queued for
			// acknowledgement.
			default:
				KandyLog.e("KandyEventsHandler", "handleEvent: should be handled. somthing went wrong for event type: " + event.getEventType());
				break;
			}
			
		}
		
		// Notify the chat service of delivered messages
		if(!ackEvents.isEmpty()) {
			// Delivered acks reach the chat service before the server acknowledgement and the read
			// receipts, in this fixed order.
			KandyLog.d("KandyEventsHandler", "handleEvent: ackEvents count = " + ackEvents.size());
			((ChatCoreService)chatEventsHandler).onChatDelivered(ackEvents);
		}
		
		// Acknowledge the non-history events to the server when automatic ack is enabled
		if( !toAckServerEvents.isEmpty() && 
			KandyGlobalSettings.getInstance().isEnableEventsAutomaticAck() )
		{
			// The deletion uses its own listener, which only logs, so its outcome never changes
			// the result reported to responseListener below.
			eventsCoreService.deleteEvents(toAckServerEvents, new KandyResponseListener() {
				
				@Override
				public void onRequestSucceded() {
					KandyLog.d("KandyEventsHandler", "handleEvent: ackEvents onRequestSucceded");
				}
				
				@Override
				public void onRequestFailed(int statusCode, String err) {
					KandyLog.d("KandyEventsHandler", "handleEvent: ackEvents onRequestFailed error = " + err);
				}
			});
		}
		
		// Notify the chat service of read messages
		if(!readEvents.isEmpty()) {
			KandyLog.d("KandyEventsHandler", "handleEvent: readEvents count = " + readEvents.size());
			 chatEventsHandler.onChatRead(readEvents);
		}
		
		// A null listener, as in the recursive history-message call, is allowed. Otherwise success
		// is reported here, whatever deleteEvents' own listener later receives.
		if(responseListener != null) {
            responseListener.onRequestSucceded();
        }
	}

}
