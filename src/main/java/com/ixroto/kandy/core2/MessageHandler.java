/*
 * Decides how a received chat message reaches the notification listener. sendNotification routes
 * the media types listed in its switch through FileMessageHandler, which handles thumbnails and
 * downloads, and sends every other type straight to notifyReceived. isMediaFileAvailable is the
 * shared check for whether a thumbnail or data file is on disk.
 */
package com.ixroto.kandy.core2;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.chats.IKandyMediaItem;
import com.ixroto.kandy.api.services.chats.KandyChatServiceNotificationListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.media.BaseMessage;
import com.ixroto.kandy.chat.data.media.FileMessageData;
import com.ixroto.kandy.storage.FileSystem;

import java.io.File;

public class MessageHandler implements ChatNotificationSender {
  /**
   * The media item is cast to FileMessageData without a type check; a null data URI returns false
   * before any file lookup.
   */
  protected static boolean isMediaFileAvailable(BaseMessage message, boolean thumbnail) {
    File file;

    if (thumbnail) {
      file = FileSystem.getInstance().toFile(((FileMessageData) message.getMediaItem()).getLocalThumbnailUri());
    } else {
      if (((FileMessageData) message.getMediaItem()).getLocalDataUri() == null) {
        return false;
      }
      file = FileSystem.getInstance().toFile(((FileMessageData) message.getMediaItem()).getLocalDataUri());
    }
    return file.exists();
  }

  @Override
  public void sendNotification(final BaseMessage message, final KandyChatServiceNotificationListener listener) {
    KandyLog.d("KandyMessageHandler", "handleKandyMessage: message: " + message);
    IKandyMediaItem mediaItem = message.getMediaItem();
    // A message without a media item never reaches the listener. A Toast is shown only at log
    // level 5, and it is posted to the main looper because Android shows Toasts from the UI
    // thread.
    if (mediaItem == null) {
      KandyLog.e("KandyMessageHandler", "handleKandyMessage: media item is null ");
      if (Kandy.getKandyLog().getLogLevel() == 5) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(Kandy.getApplicationContext(), "WRONG message format recieved", Toast.LENGTH_LONG).show();
          }
        });
      }
    } else {
      switch (mediaItem.getMediaItemType()) {
        case AUDIO:
        case CONTACT:
        case IMAGE:
        case VIDEO:
        case FILE:
        case UNKNOWN: {
          FileMessageHandler downloader = new FileMessageHandler();
          downloader.sendNotification(message, listener);
        }
        break;
        default:
          notifyReceived(message, listener);
          break;
      }
    }
  }

  /**
   * A null listener makes this a no-op; the recipient's type is passed along with the message.
   */
  protected void notifyReceived(BaseMessage message, KandyChatServiceNotificationListener listener) {
    if (listener != null) {
      listener.onChatReceived(message, message.getRecipient().getType());
    }
  }
}
