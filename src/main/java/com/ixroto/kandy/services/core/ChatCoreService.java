/*
 * Runs chat, SMS and SMS-invite sending as a single shared instance and hands media transfers to
 * the cloud storage service. Each send validates its input in a fixed order and reports only the
 * first failure to an optional listener, then returns. If every check passes, it builds a
 * RequestConfig from the user token and sends the message's JSON to a path prefixed with
 * KandyConfig.version on the global host URL. Chat messages with downloadable media are uploaded
 * first, and they are posted only from the upload callbacks. Group recipients use the chat-group
 * messages path. Incoming messages go through dispatchMessage, which routes them by message type.
 */
package com.ixroto.kandy.services.core;

import com.ixroto.kandy.api.services.calls.KandyRecordType;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyChatMessage;
import com.ixroto.kandy.api.services.chats.KandyChatSettings;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.services.chats.KandySMSMessage;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandySMSResponseListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core2.JsonConvertible;
import com.ixroto.kandy.core2.MessageHandler;
import com.ixroto.kandy.chat.listener.ChatNotificationBroadcaster;
import com.ixroto.kandy.chat.data.media.BaseMessage;
import com.ixroto.kandy.chat.data.media.BaseMessageData;
import com.ixroto.kandy.chat.data.media.FileMessageData;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageListenerSet;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageService;
import com.ixroto.kandy.response.ResponseHandler;
import com.ixroto.kandy.response.SmsResponseHandler;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;

import java.io.File;

public final class ChatCoreService extends ChatNotificationBroadcaster {

    /**
     * Created once in the constructor, and getSettings returns this same object, so changes
     * callers make to it last for the life of the singleton.
     */
    private KandyChatSettings settings;

    /**
     * Used only by dispatchMessage, for CHAT messages.
     */
    private MessageHandler messageHandler;

    /**
     * Set to the CloudStorageService singleton; thumbnail download, media download, cancel and
     * upload are all passed straight to it.
     */
    private CloudStorageListenerSet fileTransferManager;

    /**
     * Lazy; the constructor runs only on the first getInstance call.
     */
    private static ChatCoreService instance = null;

    private ChatCoreService() {
        KandyLog.d("KandyChatCoreService", "initialize KandyChatCoreService");
        settings = new KandyChatSettings();

        messageHandler = new MessageHandler();

        fileTransferManager = CloudStorageService.getInstance();
    }

    /**
     * Singleton behavior ChatCoreService instance
     */
    public synchronized static ChatCoreService getInstance() {
        if (instance == null) {
            instance = new ChatCoreService();
        }
        return instance;
    }

    private static String getSmsUrl() {
        StringBuilder sb = new StringBuilder();
        // Forms version + "/devices/smss"; cancelSmsMessage appends "/invite" to the same base for
        // invites.
        sb.append(KandyConfig.version).append("/devices/smss");

        return sb.toString();
    }

    private static final String getMessagesUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(KandyConfig.version).append("/devices/messages");

        return sb.toString();
    }

    /**
     * Chosen by the message post helper when the recipient's type is GROUP.
     */
    private static final String getGroupMessagesUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(KandyConfig.version)
                .append("/users/chatgroups/chatgroup/messages");

        return sb.toString();
    }

    /**
     * Serialises any JsonConvertible into the request body, so kandyMessage must be non-null
     * because toJson is called on it unconditionally.
     */
    private static void post(String kandyHostURL, String url, RequestConfig requestConfig,
            JsonConvertible kandyMessage, ResponseHandler responseHandler) {

        String message = kandyMessage.toJson().toString();
        HttpClient.send(kandyHostURL, url, requestConfig, message, responseHandler);
    }

    @Override
    public KandyChatSettings getSettings() {
        return settings;
    }

    @Override
    public void downloadThumbnail(IKandyMessage message, KandyThumbnailSize size,
            KandyResponseProgressListener progressListener) {
        fileTransferManager.downloadMessageThumbnail(message, size, progressListener);
    }

    @Override
    public void cancelMediaDownload(IKandyMessage message,
            KandyResponseCancelListener kandyResponseListener) {
        fileTransferManager.cancelMessageTransfer(message, kandyResponseListener);
    }

    @Override
    public void downloadMedia(IKandyMessage message, boolean overrideExisting,
            KandyResponseProgressListener progressListener) {
        fileTransferManager.downloadMessageFile(message, overrideExisting, progressListener);
    }

    @Override
    public void sendChatMessage(final KandyChatMessage message,
            final KandyResponseListener responseListener) {

        // Validation order: token (10510), device id (10501), null message (2002), null recipient
        // (2002), null media data (2002). Because the token is checked first, a null message with
        // no token reports 10510.
        final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyChatCoreService", "sendMessage:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510,
                        "invalid access token");
            }
            return;
        }

        // Reaches the stored user through KandyCore's store module; a null device id stops the
        // send.
        if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyChatCoreService", "sendMessage:  invalid device ID");
            if (responseListener != null) {
                responseListener.onRequestFailed(10501,
                        "invalid device ID");
            }
            return;
        }

        // create request config
        final RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);

        if (message == null) {
            KandyLog.e("KandyChatCoreService", "sendMessage:  Invalid message item");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid message item");
            }
            return;
        }
        // destination
        if (message.getRecipient() == null) {
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid recipient");
            }
            return;
        }
        // The media item must be a BaseMessageData, or the cast throws ClassCastException.
        final BaseMessageData data = (BaseMessageData) message.getMediaItem();

        if (data == null) {
            KandyLog.e("KandyChatCoreService", "sendMessage:  Invalid message data item");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid message item data");
            }
            return;
        }

        // Three outcomes. A downloadable item is uploaded and then posted. A non-downloadable item
        // over the size limit fails with 602 and nothing is sent. Anything else is posted at once.
        // The size check only applies to items that are not downloadable.
        if (data.isDownloadable()) {
            KandyLog.d("KandyChatCoreService", "sendMessage:  upload media before sending");
            // The post runs only inside these callbacks, so sendChatMessage returns before the
            // message itself is sent.
            fileTransferManager.uploadMessageFile(message, new KandyUploadProgressListener() {

                @Override
                public void onRequestFailed(int errorCode, String errorMsg) {
                    // An upload failure with code 6032 still posts the message; any other code
                    // goes to the listener and the message is not posted.
                    if (errorCode == 6032) {
                        post(message, config, responseListener);
                    } else if (responseListener != null){
                        responseListener.onRequestFailed(errorCode, errorMsg);
                    }
                }

                @Override
                public void onProgressUpdate(IKandyTransferProgress progressInfo) {
                    // Progress reaches only listeners that also implement
                    // KandyUploadProgressListener; other listeners get just the final result.
                    if (responseListener != null
                            && (responseListener instanceof KandyUploadProgressListener)) {
                        ((KandyUploadProgressListener) responseListener)
                                .onProgressUpdate(progressInfo);
                    }
                }

                @Override
                public void onRequestSucceded() {
                    // After a successful upload, the message is posted by the recipient-type path
                    // choice in the static helper.
                    post(message, config, responseListener);
                }

            });
        } else if(data.isOverSizeLimit()) {
            if (responseListener != null) {
                responseListener.onRequestFailed(602,
                        "Media max size exceeded");
            }
        } else {
            KandyLog.d("KandyChatCoreService", "sendMessage:  send without uploading media");
            post(message, config, responseListener);
        }
    }

    @Override
    public void sendSmsMessage(KandySMSMessage message, KandyResponseListener responseListener) {

        // Validation order: null message (2002), non-TEXT media (40000), token (10510), device id
        // (10501), null destination (2002). The media item is dereferenced without a check, so it
        // must be non-null.
        if (message == null) {
            KandyLog.e("KandyChatCoreService", "sendSMS:  Invalid message item");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid message item");
            }
            return;
        }

        KandyMessageMediaItemType mediaType = message.getMediaItem().getMediaItemType();
        // Only TEXT media may go as SMS; a non-text message is rejected before the token is read.
        if (!mediaType.equals(KandyMessageMediaItemType.TEXT)) {
            if (responseListener != null) {
                responseListener.onRequestFailed(40000,
                        "Invalid SMS format, only text message available");
            }
            KandyLog.w("KandyChatCoreService",
                    "sendSMS: Invalid SMS format, only text message available");
            return;
        }

        final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyChatCoreService", "sendSMS:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510,
                        "invalid access token");
            }
            return;
        }

        if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyChatCoreService", "sendSMS:  invalid device ID");
            if (responseListener != null) {
                responseListener.onRequestFailed(10501,
                        "invalid device ID");
            }
            return;
        }

        // create request config
        final RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);

        // destination
        if (message.getDestination() == null) {
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid recipient");
            }
            return;
        }

        KandyLog.d("KandyChatCoreService", "sendSMS:  send without uploading media");
        // Sent through the generic JSON post with SuccessResponseHandler, so the listener learns
        // only success or failure.
        post(KandyGlobalSettings.getInstance().getKandyHostURL(), getSmsUrl(), config, message,
                new SuccessResponseHandler(responseListener));
    }

    @Override
    public void sendSmsMessageWithCallback(final KandySMSMessage message,
            final KandySMSResponseListener responseListener) {

        // Same checks, codes and order as sendSmsMessage.
        if (message == null) {
            KandyLog.e("KandyChatCoreService", "sendSMS:  Invalid message item");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid message item");
            }
            return;
        }

        KandyMessageMediaItemType mediaType = message.getMediaItem().getMediaItemType();
        if (!mediaType.equals(KandyMessageMediaItemType.TEXT)) {
            if (responseListener != null) {
                responseListener.onRequestFailed(40000,
                        "Invalid SMS format, only text message available");
            }
            KandyLog.w("KandyChatCoreService",
                    "sendSMS: Invalid SMS format, only text message available");
            return;
        }

        final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyChatCoreService", "sendSMS:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510,
                        "invalid access token");
            }
            return;
        }

        if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyChatCoreService", "sendSMS:  invalid device ID");
            if (responseListener != null) {
                responseListener.onRequestFailed(10501,
                        "invalid device ID");
            }
            return;
        }

        // create request config
        final RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);

        // destination
        if (message.getDestination() == null) {
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid recipient");
            }
            return;
        }

        KandyLog.d("KandyChatCoreService", "sendSMS:  send without uploading media");
        String hostUrl = KandyGlobalSettings.getInstance().getKandyHostURL();
        String path = getSmsUrl();
        String data = message.toJson().toString();

        // Unlike sendSmsMessage, the body is built inline, and SmsResponseHandler reports to the
        // KandySMSResponseListener.
        HttpClient.send(hostUrl, path, config, data, new SmsResponseHandler(responseListener));
    }

    private static void post(final KandyChatMessage message, RequestConfig config,
            KandyResponseListener responseListener) {
        String kandyHostURL = KandyGlobalSettings.getInstance().getKandyHostURL();
        String url;
        // The path depends on the recipient type: GROUP uses the group messages path, and any
        // other type uses the device messages path. A null type also goes to device messages,
        // because GROUP.equals(null) is false. The recipient must be non-null, which
        // sendChatMessage checks before reaching here.
        if (KandyRecordType.GROUP.equals(message.getRecipient().getType()))
            url = getGroupMessagesUrl();
        else
            url = getMessagesUrl();
        post(kandyHostURL, url, config, message,
                new SuccessResponseHandler(responseListener));
    }

    /**
     * dispatch possible notifications :
     * 
     * @param message message to dispatch
     */
    public void dispatchMessage(BaseMessage message) {
        // dispatch the notification
        switch (message.getMessageType()) {
            // CHAT messages go to MessageHandler, with this service passed as the notification
            // broadcaster.
            case CHAT:
                messageHandler.sendNotification(message, ChatCoreService.this);
                break;
            // SMS messages are ignored and no notification is raised.
            case SMS:
                break;
            default:
                // Every other type is raised through onChatReceived with the recipient's type, so
                // the recipient must be non-null here.
                onChatReceived(message, message.getRecipient().getType());
                break;
        }
    }

    public static File getDownloadMediaFile(BaseMessage message, boolean overrideExist) {
        // Reaches the chat settings through KandyCore's provider module and builds the absolute
        // path with their download path builder. The media item must be a FileMessageData, or the
        // cast throws.
        return KandyCore.getInstance().getProviderModule().getChatService()
                .getSettings().getDownloadMediaPathBuilder().downloadAbsolutPath(
                message.getSender(), message.getRecipient(),
                (FileMessageData) message.getMediaItem(), overrideExist);
    }

    @Override
    public void cancelSmsMessage(KandySMSMessage message, KandyResponseListener responseListener) {
        // Same validation order and codes as the SMS sends, though logged under the invite name.
        if (message == null) {
            KandyLog.d("KandyChatCoreService", "sendInvite:  Invalid message item");
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid message item");
            }
            return;
        }

        KandyMessageMediaItemType mediaType = message.getMediaItem().getMediaItemType();
        if (!mediaType.equals(KandyMessageMediaItemType.TEXT)) {
            if (responseListener != null) {
                responseListener.onRequestFailed(40000,
                        "Invalid SMS format, only text message available");
            }
            KandyLog.w("KandyChatCoreService",
                    "sendInvite: Invalid SMS format, only text message available");
            return;
        }

        final String accessToken = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("KandyChatCoreService", "sendInvite:  invalid accessToken");
            if (responseListener != null) {
                responseListener.onRequestFailed(10510,
                        "invalid access token");
            }
            return;
        }

        if (KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId() == null) {
            KandyLog.e("KandyChatCoreService", "sendInvite:  invalid device ID");
            if (responseListener != null) {
                responseListener.onRequestFailed(10501,
                        "invalid device ID");
            }
            return;
        }

        // create request config
        final RequestConfig config = AccessTokenProvider.getRequestConfig(accessToken);

        // destination
        if (message.getDestination() == null) {
            if (responseListener != null) {
                responseListener.onRequestFailed(2002,
                        "Invalid recipient");
            }
            return;
        }

        String hostUrl = KandyGlobalSettings.getInstance().getKandyHostURL();
        // The invite path is the SMS path with "/invite" appended; the message JSON is the body,
        // and SuccessResponseHandler reports the outcome.
        String path = KandyConfig.version + "/devices/smss/invite";
        String data = message.toJson().toString();

        HttpClient.send(hostUrl, path, config, data, new SuccessResponseHandler(responseListener));
    }
}
