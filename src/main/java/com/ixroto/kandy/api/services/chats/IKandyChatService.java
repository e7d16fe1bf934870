package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.IKandyPullEvents;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandySMSResponseListener;
import com.ixroto.kandy.api.services.events.KandyTypingIndicationItem;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The Kandy Chat Service provides the ability to send chat(s), file(s) , text
 * message(s) and the relevant operations on them to the peer user.
 *
 * @see IKandyPullEvents
 * @see KandyChatSettings
 */

public interface IKandyChatService extends IKandyPullEvents {
    /**
     * Send a *chat* message
     *
     * @param message
     *            {@link KandyChatMessage}
     * @param listener
     *            {@link KandyResponseListener}
     */
    public void sendChat(KandyChatMessage message,
            KandyResponseListener listener);

    /** Mark the given IKandyEvent (either SMS or Chat) messages as Received.
     *
     * @param events
     *            The Array Of *IKandyEvent* Messages to mark as Received.
     * @param listener
     *            Indicates the success or failure of the operation.
     */
    public void markAsReceived(ArrayList<IKandyEvent> events,
            KandyResponseListener listener);

    /** Mark the given IKandyEvent (either SMS or Chat) message as Received
     *
     * @param events
     *            The *IKandyEvent* Message to mark as Received.
     * @param listener
     *            Indicates the success or failure of the operation.
     */
    public void markAsReceived(IKandyEvent events,
            KandyResponseListener listener);

    /** Send SMS to the peer user addressed by the {@link KandySMSMessage}.
     * @param smsEvent
     *            The {@link KandySMSMessage} to be sent to the peer user.
     * @param listener
     *            The {@link KandySMSResponseListener} which indicates the
     *            details about the SMS sent state.
     */
    public void sendSMS(KandySMSMessage smsEvent,
            KandySMSResponseListener listener);

    /** Send SMS to the peer user addressed by the {@link KandySMSMessage}.
     * @param smsEvent
     *            The {@link KandySMSMessage} to be sent to the peer user.
     * @param listener
     *            Indicates the success or failure of the operation.
     */
    public void sendSMS(KandySMSMessage smsEvent,
            KandyResponseListener listener);

    /**
     * Send an SMS invite to the peer user mentioned in the given message.
     *
     * @param previousEvent
     *            The {@link KandySMSMessage} to be sent as invite.
     * @param listener
     *            Indicates the success or failure of the operation.
     */
    public void sendInvite(KandySMSMessage previousEvent,
            KandyResponseListener listener);

    /**
     * Download Media which was sent and is present at the server, to the
     * absolute path described by {@link IKandyFileItem#getLocalDataUri()}.
     *
     * @param message
     *            the media message to be downloaded.
     * @param listener
     *            the download {@link KandyResponseProgressListener} used for
     *            tracking the transfer.
     */
    public void downloadMedia(IKandyMessage message,
            KandyResponseProgressListener listener);

    /** Download thumbnail of Media which was sent and is present at the server
     * @param message
     *            the media message to be downloaded.
     * @param thumbNailSize
     *            the {@link KandyThumbnailSize}
     * @param listener
     *            the download {@link KandyResponseProgressListener} used for
     *            tracking the transfer. */
    public void downloadMediaThumbnail(IKandyMessage message,
            KandyThumbnailSize thumbNailSize,
            KandyResponseProgressListener listener);

    /**
     * Cancel the media transfer of the given message.
     * @param message
     *            the media message whose transfer is canceled.
     * @param listener
     *            the cancel {@link KandyResponseCancelListener}.
     */
    public void cancelMediaTransfer(IKandyMessage message,
            KandyResponseCancelListener listener);

    /**
     * The settings cover the download folder and path builder, the media max size, the
     * auto-download connection type and thumbnail size, and the SMS invite flag. Check
     * KandyChatSettings for the defaults and the ranges its setters accept before relying on a
     * value here.
     */
    public KandyChatSettings getSettings();

    /**
     * Each element is a message UUID, as the list type shows, whatever the parameter is called.
     * Several messages are marked in one call here, while IKandyEvent.markAsRead marks a single
     * event through its own listener.
     */
    public void markMessagesAsRead(ArrayList<UUID> listeners,
            KandyResponseListener listener);

    /** Send User Typing notifications to the Peer user to indicate the
     * user is typing a message to it
     * @param typingIndicationItem type of {@link KandyTypingIndicationItem}
     * @param recipient the peer user
     * @param listener
     *            Success or Failure of the sending notifications. */
    public void sendUserTypingIndication(
            KandyTypingIndicationItem typingIndicationItem,
            KandyRecord recipient, KandyResponseListener listener);

    /**
     * This listener receives incoming chats, delivery and read acks, auto-download progress and
     * results, and typing indications. Callbacks keep coming until the same instance is passed to
     * unregisterNotificationListener.
     */
    public void registerNotificationListener(
            KandyChatServiceNotificationListener listener);

    /**
     * Pass the same instance that was registered, so that exactly that listener stops receiving
     * chat notifications.
     */
    public void unregisterNotificationListener(
            KandyChatServiceNotificationListener listener);

}
