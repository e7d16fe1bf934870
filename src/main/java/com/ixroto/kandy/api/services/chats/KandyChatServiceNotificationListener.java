/*
 * Callback contract that the chat service drives through register and unregister. It covers
 * received messages with their record type, batched delivery and read acknowledgements, and typing
 * indications with both parties. For automatic media downloads it reports progress, success with a
 * local Uri, or failure with an error code and text.
 */
package com.ixroto.kandy.api.services.chats;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;

import java.util.List;

public interface KandyChatServiceNotificationListener {

    // CHAT
    public void onChatReceived(IKandyMessage message, KandyRecordType type);

    /**
     * Acknowledgements arrive as a list, so one call may cover several messages.
     */
    public void onChatDelivered(List<KandyDeliveryAck> ack);

    public void onChatRead(List<KandyReadMessage> read);

    // CHAT MEDIA
    public void onChatMediaAutoDownloadProgress(IKandyMessage message,
            IKandyTransferProgress progress);

    public void onChatMediaAutoDownloadSucceded(IKandyMessage message,
            Uri localFilePath);

    public void onChatMediaAutoDownloadFailed(IKandyMessage message,
            int errorCode, String errorMessage);

    // CHAT INDICATION
    public void onUserTypingIndicationReceived(
            KandyTypingIndicationItem typingIndicationItem,
            KandyRecord recipient, KandyRecord sender);
}
