package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.core2.EventType2;
import com.ixroto.kandy.core2.JsonConvertible;

import java.util.UUID;

/**
 * Common base for chat and SMS events. Being JsonConvertible, events are built from JSON and
 * written back to it. The hidden flags are not fixed per event: KandyChatMessage recomputes
 * isIncoming for history events, and KandySMSMessage always reports isHistoryEvent as false.
 */
public interface IKandyEvent extends JsonConvertible {
    /**
     * Returns the session id
     *
     * @return Session id
     */
    public String getSessionId();

    /**
     * Returns a type of IKandyEvent
     *
     * @return type
     */
    public EventType2 getEventType();

    /**
     * Returns a UUID
     *
     * @return uuid
     */
    public UUID getUUID();

    /**
     * Returns a timestamp
     *
     * @return Time stamp
     */
    public long getTimestamp();

    /**
     * Returns is incoming
     *
     * @return is Incoming message
     * @hide
     */
    public boolean isIncoming();

    /**
     * Returns true, if message is historyEvent
     *
     * @return is history event
     * @hide
     */
    public boolean isHistoryEvent();

    /**
     * Mark message as received
     *
     * @param listener
     *            Indicate the success or failure of message mark back.
     */
    void markAsReceived(KandyResponseListener listener);

    /**
     * Mark message as read
     *
     * @param listener
     *            Indicate the success or failure of message mark back.
     */
    void markAsRead(KandyResponseListener listener);
}
