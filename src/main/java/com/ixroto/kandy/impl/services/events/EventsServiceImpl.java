/*
 * Forwards each public events call to the events component of KandyCore's provider module, which
 * is looked up afresh on every call. The ascending flag is inverted for the two paged pulls. The
 * facade keeps no state beyond its lazily made instance.
 */
package com.ixroto.kandy.impl.services.events;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.events.IKandyEventsService;
import com.ixroto.kandy.api.services.events.KandyAllConversationsListener;
import com.ixroto.kandy.api.services.events.KandyAllConverstionWithMessagesListener;
import com.ixroto.kandy.api.services.events.KandyEventsServiceNotificationListener;
import com.ixroto.kandy.api.services.events.KandyPullHistoryEventsListner;
import com.ixroto.kandy.core.KandyCore;

import java.util.List;

/**
 * Facade over the provider module's events component. The core asks for the previous (older)
 * events when its flag is true, so an ascending pull passes false.
 */
public final class EventsServiceImpl implements IKandyEventsService {

    private static EventsServiceImpl instance = null;

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized EventsServiceImpl getInstance() {
        if (instance == null) {
            instance = new EventsServiceImpl();
        }
        return instance;
    }

    private EventsServiceImpl() {
    }

    @Override
    public void pullPendingEvents(KandyResponseListener listener) {
        // Takes no paging arguments, unlike the two pulls below.
        KandyCore.getInstance().getProviderModule().getEventsService().requestPendingEvents(listener);
    }

    @Override
    public void getAllConversations(KandyAllConversationsListener listener) {
        KandyCore.getInstance().getProviderModule().getEventsService().getAllConversations(listener);
    }

    @Override
    public void pullAllConversationsWithMessages(int limit, long timeStamp, boolean isAsc,
                                                 KandyAllConverstionWithMessagesListener listener) {
        // Example: isAsc true passes false, so the core does not ask for the older events; isAsc
        // false passes true, and then it does.
        KandyCore.getInstance().getProviderModule().getEventsService()
                .requestConversationsWithMessages(limit, timeStamp, !isAsc, listener);
    }

    @Override
    public void deleteConversations(List<KandyRecord> conversations, KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getEventsService().deleteEvents(conversations, listener);
    }

    @Override
    public void deleteAllConversations(KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getEventsService().clearEvents(listener);
    }

    @Override
    public void pullHistoryEvents(KandyRecord conversationId, int limit, long timeStamp, boolean isAsc,
                                  KandyPullHistoryEventsListner listener) {
        // Applies the same inversion to one conversation's history; limit and timeStamp go through
        // unchanged.
        KandyCore.getInstance().getProviderModule().getEventsService()
                .pullHistory(conversationId, limit, timeStamp, !isAsc, listener);
    }

    @Override
    public void deleteHistoryEvents(List<String> events, KandyRecord conversationId, KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getEventsService().sendReadReceipts(events, conversationId, listener);
    }

    @Override
    public void registerNotificationListener(KandyEventsServiceNotificationListener listener) {
        // Registration and removal both go to the same component, so a listener stops receiving
        // notifications only when it is unregistered there.
        KandyCore.getInstance().getProviderModule().getEventsService().registerEventsListener(listener);
    }

    @Override
    public void unregisterNotificationListener(KandyEventsServiceNotificationListener listener) {
        KandyCore.getInstance().getProviderModule().getEventsService().unregisterEventsListener(listener);
    }
}
