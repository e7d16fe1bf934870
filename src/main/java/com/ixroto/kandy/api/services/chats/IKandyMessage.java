package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.chat.data.SmsBaseData;

/**
 * An interface implemented by {@link KandySMSMessage} and
 * {@link KandyChatMessage} used to identify whether
 * message is an SMS or *chat* message.
 */
public interface IKandyMessage extends IKandyEvent {
	/**
	 * Returns SMS data of the message.
	 *
	 * @return base SMS data.
	 */
	SmsBaseData getSMSData();

	/**
	 * Returns message type {@link KandyMessageType}
	 *
	 * @return message type.
	 */
	KandyMessageType getMessageType();

	/**
	 * Returns the message destination ({@link KandyRecord}) representing the user who received the message.
	 * @return KandyRecord
	 * @see KandyRecord
	 */
	KandyRecord getRecipient();

	/**
	 * Returns the message source ({@link KandyRecord}) representing the user who sent the message.
	 * @return KandyRecord
	 */
	KandyRecord getSender();

	/**
	 * Returns the message ({@link IKandyMediaItem}) sent between two users.
	 * @return Media Item
	 * @see IKandyMediaItem
	 */
	IKandyMediaItem getMediaItem();

	/**
	 * Like getSmsType below, this is a raw String and is not parsed here. To tell chat from SMS,
	 * use getMessageType, which the two implementations fix to CHAT and SMS.
	 */
	public String getDidIn();

	/** Returns the SMS type as *String* */
	public String getSmsType();

}
