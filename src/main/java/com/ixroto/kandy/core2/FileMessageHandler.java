/*
 * Announces a received file-type message and fetches its local files. For images and videos,
 * sendNotification points the thumbnail URI at its expected download location. When no file is
 * there, it downloads the thumbnail first and notifies from that download's callback, clearing the
 * URI on failure. Other types, and media whose thumbnail is already present, are notified at once.
 * notifyReceived tells the listener about the message first, then starts a full media download
 * when the data file is missing, feeding progress and outcome to the listener's auto-download
 * callbacks.
 */
package com.ixroto.kandy.core2;

import android.net.Uri;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyTransferState;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.services.core.ChatCoreService;
import com.ixroto.kandy.chat.data.TransferProgress;
import com.ixroto.kandy.chat.data.media.BaseMessage;
import com.ixroto.kandy.chat.data.media.FileMessageData;

import java.io.File;

public final class FileMessageHandler extends MessageHandler {

  @Override
  public final void sendNotification(final BaseMessage message, final KandyChatServiceNotificationListener listener) {
    final KandyMessageMediaItemType messageType = message.getMediaItem().getMediaItemType();
    // Only IMAGE and VIDEO take the thumbnail path; every other media type is notified at once.
    boolean messageTypeMedia = KandyMessageMediaItemType.IMAGE.equals(messageType) |
        KandyMessageMediaItemType.VIDEO.equals(messageType);
    boolean process = true;
    if (message.getUUID() != null) {
      KandyLog.d("KandyFileMessageHandler", "handleKandyMessage: " + message.getUUID().toString());
    }
    if (messageTypeMedia) { //if it is media type need to check if the thumbnail already exist

      // The thumbnail URI is set before the check below because isMediaFileAvailable reads this
      // URI to decide whether the file exists; the true flag pairs this call with the thumbnail.
      File file = ChatCoreService.getInstance().getDownloadMediaFile(message, true);
      ((FileMessageData) message.getMediaItem()).setLocalThumbnailUri(Uri.fromFile(file));

      if (!isMediaFileAvailable(message, true)) { //thumb is not exist so start download
        // Clearing process stops the immediate notification below. The success or failure callback
        // notifies instead, so a failed thumbnail download still produces a notification, with a
        // null thumbnail URI.
        process = false; //handling of the message will call by the download listener
        KandyThumbnailSize autoDownloadThumbnailSize = Kandy.getServices().getChatService()
            .getSettings().getAutoDownloadThumbnailSize(); //get the thumb size from the settings
        KandyCore.getInstance().getProviderModule().getChatService().downloadThumbnail(message, autoDownloadThumbnailSize, new KandyResponseProgressListener() {
          @Override
          public void onProgressUpdate(IKandyTransferProgress progress) {
            KandyLog.d("KandyMessageHandler", "onProgressUpdate: progress: " + progress);
          }

          @Override
          public void onRequestSucceded(Uri fileUri) {
            KandyLog.d("KandyMessageHandler", "onRequestSucceded: fileUri: " + fileUri);
            ((FileMessageData) message.getMediaItem()).setLocalThumbnailUri(fileUri);
            notifyReceived(message, listener);
          }

          @Override
          public void onRequestFailed(int responseCode, String err) {
            String error = "Failed to downlaod image thumnbnail with error: " + err;
            KandyLog.e("KandyMessageHandler", "onRequestFailed: " + error);
            ((FileMessageData) message.getMediaItem()).setLocalThumbnailUri(null);
            notifyReceived(message, listener);
          }
        });
      }
    }
    // process is false only for media whose thumbnail download was started, so every other case is
    // notified here at once.
    if (process || !messageTypeMedia) {
      notifyReceived(message, listener);
    }
  }

  @Override
  protected final void notifyReceived(final BaseMessage message, final KandyChatServiceNotificationListener listener) {
    // The receipt callback runs before any media download starts, so the listener sees the message
    // while its data file may still be missing and learns about the file through the auto-download
    // callbacks.
    super.notifyReceived(message, listener);
    // The data URI is pointed at the expected download file first, so the availability check below
    // tests that location rather than a null URI.
    File file = ChatCoreService.getInstance().getDownloadMediaFile(message, false);
    ((FileMessageData) message.getMediaItem()).setLocalDataUri(Uri.fromFile(file));

    //download in case the file doesn't exist
    if (!isMediaFileAvailable(message, false)) {
      KandyLog.d("KandyFileMessageHandler", "downloadMediaIfNeeded: " + message.getUUID());
      final FileMessageData mediaItem = (FileMessageData) message.getMediaItem();
      KandyCore.getInstance().getProviderModule().getChatService().downloadMedia(message, false, new KandyResponseProgressListener() {
        @Override
        public void onProgressUpdate(IKandyTransferProgress progress) {
          KandyLog.d("KandyMessageHandler", "mdeiaFileDownloadProgressListener "
              + "Downloaded " + progress + "% for message with uuid: " + message.getUUID());
          // Progress is stored on the media item so that its state can be set to COMLETED or
          // FAILED when the download ends.
          mediaItem.setTransferProgress((TransferProgress) progress);
          if (listener != null) {
            listener.onChatMediaAutoDownloadProgress(message, progress);
          }
        }

        @Override
        public void onRequestSucceded(Uri uri) {
          KandyLog.d("KandyMessageHandler", "mdeiaFileDownloadProgressListener "
              + "Download succeed for message with uuid: " + message.getUUID());
          ((FileMessageData) message.getMediaItem()).setLocalDataUri(uri);
          mediaItem.getTransferProgress().setState(KandyTransferState.COMLETED);
          if (listener != null) {
            listener.onChatMediaAutoDownloadSucceded(message, uri);
          }
        }

        @Override
        public void onRequestFailed(int responseCode, String err) {
          String error = "Failed to downlaod image thumnbnail with error: " + err;
          KandyLog.d("KandyMessageHandler", "mdeiaFileDownloadProgressListener "
              + "Download failed for message with uuid: " + message.getUUID() + "err:" + error);
          mediaItem.getTransferProgress().setState(KandyTransferState.FAILED);
          if (listener != null) {
            // Failures report the fixed code 20000 rather than the responseCode from the download.
            listener.onChatMediaAutoDownloadFailed(message, 20000, error);
          }
        }
      });
    } else {
      KandyLog.d("KandyFileMessageHandler", "downloadMediaIfNeeded: " + message.getUUID() + " already exist no need to download");
    }
  }
}
