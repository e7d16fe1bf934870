/*
 * Exposes the chat API as one shared instance with no fields. It splits work between two provider
 * services: event handling (pulling, marking, typing indications) goes to the events service, and
 * sending, media transfer, settings and listeners go to the chat service. The two markAsReceived
 * overloads and markMessagesAsRead check their input first. Null or empty input is reported to the
 * listener as failure code 2003, and the method returns without calling the provider. All other
 * methods forward their arguments unchanged. Results always come back through the listener passed
 * in.
 */
package com.ixroto.kandy.chats;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyChatService;
import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.KandyChatMessage;
import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;
import com.ixroto.kandy.api.services.chats.KandyChatSettings;
import com.ixroto.kandy.api.services.chats.KandySMSMessage;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandySMSResponseListener;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

import java.util.ArrayList;
import java.util.UUID;

final public class ChatServiceImpl implements IKandyChatService {

    //---------------------------------------------
    // Static Methods
    //---------------------------------------------

    private static ChatServiceImpl instance = null;

    /**
     * Synchronized lazy creation; every caller gets the same instance.
     */
    public synchronized static ChatServiceImpl getInstance() {
        if (instance == null) {
            instance = new ChatServiceImpl();
        }
        return instance;
    }

    //---------------------------------------------
    // Constructors
    //---------------------------------------------

    private ChatServiceImpl() {
        KandyLog.d("KandyChatService", "initialize KandyChatService");

    }

    //----------------------------------------------
    // Interface methods
    //----------------------------------------------

    @Override
    public final void pullEvents(KandyResponseListener kandyResponseListener) {
        // Pending events are requested from the events service, not the chat service, and arrive
        // through the listener.
        KandyCore.getInstance().getProviderModule().getEventsService().requestPendingEvents(kandyResponseListener);
    }

    @Override
    public final void markAsReceived(IKandyEvent event, KandyResponseListener kandyResponseListener) {
        // A null event is answered at once with code 2003 and a log entry, so deleteEvent is never
        // reached with no event to read a UUID from.
        if (event == null) {
            KandyLog.e("KandyChatService", "markAsReceived:  invalid event (null)");
            kandyResponseListener.onRequestFailed(2003, "invalid event (null)");
            return;
        }
        // Only the event's UUID is sent for deletion, not the event object.
        KandyCore.getInstance().getProviderModule().getEventsService().deleteEvent(event.getUUID(),kandyResponseListener);
    }

    @Override
    public final void markAsReceived(ArrayList<IKandyEvent> events, KandyResponseListener kandyResponseListener) {
        // Both a null list and an empty list fail with code 2003, so the batch delete is only ever
        // called with at least one UUID.
        if (events == null || events.isEmpty()) {
            KandyLog.e("KandyChatService", "markAsReceived: invalid events ");
            kandyResponseListener.onRequestFailed(2003, "invalid events");
            return;
        }
        // Sized to the event count, since exactly one UUID is added per event.
        ArrayList<UUID> mEventsUUIDs = new ArrayList<UUID>(events.size());

        // UUIDs are collected in list order. For two events A and B the batch sent is [A's UUID,
        // B's UUID], and duplicates are kept as they are.
        for (IKandyEvent event : events) {
            mEventsUUIDs.add(event.getUUID());
        }
        // The whole list goes in one deleteEvents call with a single listener, rather than one
        // request per event.
        KandyCore.getInstance().getProviderModule().getEventsService().deleteEvents(mEventsUUIDs,kandyResponseListener);
    }

    @Override
    public final void markMessagesAsRead(ArrayList<UUID> messageUUIDs, KandyResponseListener kandyResponseListener) {
        // Same guard as markAsReceived: a null or empty UUID list fails with code 2003 before the
        // events service is contacted.
        if (messageUUIDs == null || messageUUIDs.isEmpty()) {
            KandyLog.e("KandyChatService", "markMessagesAsRead: invalid message UUIDs or conversation ");
            kandyResponseListener.onRequestFailed(2003, "message UUIDs or conversation");
            return;
        }
        KandyCore.getInstance().getProviderModule().getEventsService().cancelEvents(messageUUIDs,kandyResponseListener);
    }

    @Override
    public final void sendSMS(KandySMSMessage message, KandyResponseListener kandyResponseListener) {
        // This overload and the next differ only in listener type. A plain KandyResponseListener
        // selects sendSmsMessage, and a KandySMSResponseListener selects
        // sendSmsMessageWithCallback.
        KandyCore.getInstance().getProviderModule().getChatService().sendSmsMessage(message,kandyResponseListener);
    }

    @Override
    public final void sendSMS(KandySMSMessage message, KandySMSResponseListener kandyResponseListener) {
        KandyCore.getInstance().getProviderModule().getChatService().sendSmsMessageWithCallback(message,kandyResponseListener);
    }

    @Override
    public final void sendInvite(KandySMSMessage message, KandyResponseListener kandyResponseListener) {
        KandyCore.getInstance().getProviderModule().getChatService().cancelSmsMessage(message,kandyResponseListener);
    }

    @Override
    public final void sendChat(KandyChatMessage message, KandyResponseListener kandyResponseListener) {
        // Chat messages go to the provider chat service's sendChatMessage unchanged.
        KandyCore.getInstance().getProviderModule().getChatService().sendChatMessage(message,kandyResponseListener);
    }

    @Override
    public final void registerNotificationListener(KandyChatServiceNotificationListener kandyChatNotificationListener) {
        // Listeners are held by the provider chat service, which is also where unregistering
        // removes them.
        KandyCore.getInstance().getProviderModule().getChatService().addNotificationListener(kandyChatNotificationListener);
    }

    @Override
    public final void unregisterNotificationListener(KandyChatServiceNotificationListener kandyChatNotificationListener) {
        KandyCore.getInstance().getProviderModule().getChatService().removeNotificationListener(kandyChatNotificationListener);
    }

    @Override
    public final KandyChatSettings getSettings() {
        return KandyCore.getInstance().getProviderModule().getChatService().getSettings();
    }

    @Override
    public final void downloadMedia(IKandyMessage message, KandyResponseProgressListener kandyResponseProgressListener) {
        // The flag true is always passed to the provider's downloadMedia; this method gives
        // callers no way to choose another value.
        KandyCore.getInstance().getProviderModule().getChatService().downloadMedia(message,true,kandyResponseProgressListener);
    }

    @Override
    public final void downloadMediaThumbnail(IKandyMessage message, KandyThumbnailSize size, KandyResponseProgressListener kandyResponseProgressListener) {
        // The thumbnail size chosen by the caller is passed on with the message, and progress is
        // reported through the same kind of progress listener as a full download.
        KandyCore.getInstance().getProviderModule().getChatService().downloadThumbnail(message,size,kandyResponseProgressListener);
    }

    @Override
    public final void cancelMediaTransfer(IKandyMessage message, KandyResponseCancelListener kandyResponseListener) {
        // Cancellation is reported through a KandyResponseCancelListener rather than the plain
        // response listener.
        KandyCore.getInstance().getProviderModule().getChatService().cancelMediaDownload(message,kandyResponseListener);
    }

    @Override
    public final void sendUserTypingIndication(KandyTypingIndicationItem item,KandyRecord berrerRecord,KandyResponseListener kandyResponseListener) {
        // Typing indications go through the events service, not the chat service; item and
        // berrerRecord are forwarded unchanged.
        KandyCore.getInstance().getProviderModule().getEventsService().sendTypingIndication(item,berrerRecord,kandyResponseListener);
    }
}
