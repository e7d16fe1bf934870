package com.ixroto.kandy.chat.sender;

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

/**
 * Sending of chat and SMS messages, download of attached media, and registration for chat
 * notifications.
 */
public interface ChatMessageSender {

	/**
	 * In ChatNotificationBroadcaster the listener is held until removed, and adding it again has
	 * no extra effect.
	 */
	void addNotificationListener(KandyChatServiceNotificationListener kandyChatServiceNotificationListener);

	void removeNotificationListener(KandyChatServiceNotificationListener kandyChatServiceNotificationListener);

	void sendChatMessage(KandyChatMessage chatMessage, KandyResponseListener responseListener);

	void sendSmsMessage(KandySMSMessage sms, KandyResponseListener kandyResposeListener);

	void sendSmsMessageWithCallback(KandySMSMessage sms, KandySMSResponseListener kandyResposeListener);

	void cancelSmsMessage(KandySMSMessage sms, KandyResponseListener kandyResposeListener);

	/**
	 * Download media file.
	 *
	 * @param chatMessage      The chat message,
	 *                         that holds to the uuid of
	 *                         appropriate file.
	 * @param resposeListener  The listener that return success
	 *                         or failure callback, and optional progress.
	 */
	void downloadMedia(IKandyMessage chatMessage, boolean isThumbnail, KandyResponseProgressListener resposeListener);

	/**
	 * Cancel the download media file progress.
	 *
	 * @param chatItem                    The chat message,
	 *                                    that holds to the uuid of
	 *                                    appropriate file.
	 * @param kandyResponseCancelListener The listener that get callback
	 *                                    after the cancelation finish.
	 */
	void cancelMediaDownload(IKandyMessage chatItem, KandyResponseCancelListener kandyResponseCancelListener);

	/**
	 * For group media, GroupDownloadPathBuilder always gives thumbnails a "jpg" extension.
	 */
	void downloadThumbnail(IKandyMessage message, KandyThumbnailSize size,
						   KandyResponseProgressListener kandyResponseProgressListener);

	/**
	 * BaseMessageData.isOverSizeLimit reads its media size limit from these settings on the chat
	 * service.
	 */
	KandyChatSettings getSettings();
}
