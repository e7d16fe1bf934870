/*
 * Fans chat service notifications out to registered listeners: it is itself a notification
 * listener, and each callback it receives is forwarded in turn to every listener in its set.
 * Subclasses supply the sending, downloading and settings methods of ChatMessageSender; this class
 * supplies only registration and forwarding. The set is created on the first
 * addNotificationListener call, so until then every callback does nothing.
 */
package com.ixroto.kandy.chat.listener;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;
import com.ixroto.kandy.api.services.chats.KandyDeliveryAck;
import com.ixroto.kandy.api.services.chats.KandyReadMessage;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;
import com.ixroto.kandy.chat.sender.ChatMessageSender;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ChatNotificationBroadcaster implements KandyChatServiceNotificationListener, ChatMessageSender {
	protected Set<KandyChatServiceNotificationListener> listeners;

	@Override
	public final void addNotificationListener(
			KandyChatServiceNotificationListener kandyChatServiceNotificationListener) {
		// A HashSet ignores a listener already registered (by equals), so adding one twice still
		// gives one callback per event, and forwarding order is not defined.
		if (listeners == null) {
			listeners = new HashSet<KandyChatServiceNotificationListener>();
		}
		listeners.add(kandyChatServiceNotificationListener);
	}

	@Override
	public final void removeNotificationListener(
			KandyChatServiceNotificationListener kandyChatServiceNotificationListener) {
		// Removing before any listener was added does nothing.
		if (listeners != null) {
			listeners.remove(kandyChatServiceNotificationListener);
		}
	}

	@Override
	public void onChatDelivered(final List<KandyDeliveryAck> delivered) {
		if (listeners != null) {
			// Listeners are called synchronously on the caller's thread, one after another; an
			// exception thrown by one stops delivery to the rest.
			for(KandyChatServiceNotificationListener listener : listeners){
				listener.onChatDelivered(delivered);
			}
		}
	}

	@Override
	public void onChatMediaAutoDownloadFailed(final IKandyMessage message, final int errorcode, final String reason) {
		if (listeners != null) {
			for(KandyChatServiceNotificationListener listener : listeners){
				listener.onChatMediaAutoDownloadFailed(message, errorcode, reason);
			}
		}
	}

	@Override
	public void onChatMediaAutoDownloadProgress(final IKandyMessage message,
			final IKandyTransferProgress transferProgress) {
		if (listeners != null) {
			for(KandyChatServiceNotificationListener listener : listeners){
				listener.onChatMediaAutoDownloadProgress(message, transferProgress);
			}
		}
	}

	@Override
	public void onChatMediaAutoDownloadSucceded(final IKandyMessage message, final Uri uri) {
		if (listeners != null) {
			for(KandyChatServiceNotificationListener listener : listeners){
				listener.onChatMediaAutoDownloadSucceded(message, uri);
			}
		}
	}

	@Override
	public void onChatRead(final List<KandyReadMessage> read) {
		if (listeners != null) {
			for(KandyChatServiceNotificationListener listener : listeners){
				listener.onChatRead(read);
			}
		}
	}

	@Override
	public void onChatReceived(final IKandyMessage item, final KandyRecordType type) {
		if (listeners != null) {
			for(KandyChatServiceNotificationListener listener : listeners){
				listener.onChatReceived(item, type);
			}
		}
	}

	@Override
	public void onUserTypingIndicationReceived(final KandyTypingIndicationItem kandyTypingIndicationItem,
			final KandyRecord fromRecord, final KandyRecord toRecord) {
		if (listeners != null) {
			for(KandyChatServiceNotificationListener listener : listeners){
				listener.onUserTypingIndicationReceived(kandyTypingIndicationItem, toRecord, fromRecord);
			}
		}
	}
}
