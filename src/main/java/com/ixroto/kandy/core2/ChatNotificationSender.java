/*
 * Contract for sending a notification about one chat message, with a listener passed alongside it.
 */
package com.ixroto.kandy.core2;

import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;
import com.ixroto.kandy.chat.data.media.BaseMessage;

public interface ChatNotificationSender {

    public abstract void sendNotification(BaseMessage message, KandyChatServiceNotificationListener listener);
}
