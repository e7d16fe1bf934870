/*
 * Event for a read chat message; its type is fixed to CHAT_MESSAGE_READ.
 */
package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.core2.EventBase;
import com.ixroto.kandy.core2.EventType2;

public class KandyReadMessage extends EventBase {

    @Override
    public EventType2 getEventType() {
        return EventType2.CHAT_MESSAGE_READ;
    }

}
