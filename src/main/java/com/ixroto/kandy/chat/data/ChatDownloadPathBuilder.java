/*
 * Builds the local file where a chat attachment or its thumbnail is saved, under a base directory
 * fixed at construction. A download path joins the base directory, the sender's URI, the
 * lowercased media type and a file name made from the item's server UUID plus an extension, and
 * FileSystem.createDownloadFile turns these into the File; uploads use the bare base directory.
 */
package com.ixroto.kandy.chat.data;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyChatDownloadPathBuilder;
import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.storage.FileSystem;

import java.io.File;
import java.util.Locale;

public final class ChatDownloadPathBuilder implements IKandyChatDownloadPathBuilder {

  private File baseDirectory;

  public ChatDownloadPathBuilder(File baseUri) {
    if (baseUri == null) {
      throw new IllegalArgumentException("Invalid path, may be path to file and not to direcotory");
    }
    baseDirectory = baseUri;
  }

  @Override
  public File downloadAbsolutPath(KandyRecord from, KandyRecord to, IKandyFileItem item, boolean isThumbnail) {
    File absolutePath;
    // Only when all three arguments are null is the bare base directory returned; in every other
    // case from and item are dereferenced, so both must be non-null.
    if (from == null && to == null && item == null) {
       absolutePath = baseDirectory;
    } else {
      String path = baseDirectory.getAbsolutePath();
      String userUri = from.getUri();
      String mediaItemType = item.getMediaItemType().name().toLowerCase(Locale.ENGLISH);
      String fileExetnstion = item.getFileExtension();
      String fileName = item.getServerUUID().toString();
      // With no stored extension, one is derived from the MIME type, e.g. image/png gives png, so
      // the name becomes the UUID plus .png; if neither yields one the name stays the bare UUID.
      if (TextUtils.isEmpty(fileExetnstion)) {
        String mimeType = item.getMimeType();
        MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
        fileExetnstion = mimeMap.getExtensionFromMimeType(mimeType);
      }
      if (!TextUtils.isEmpty(fileExetnstion)) {
        fileName += "." + fileExetnstion;
      }
      absolutePath = FileSystem.createDownloadFile(path, userUri, mediaItemType, isThumbnail, fileName);
    }
    return absolutePath;
  }

  @Override
  public File uploadAbsolutePath() {
    return baseDirectory;
  }


}
