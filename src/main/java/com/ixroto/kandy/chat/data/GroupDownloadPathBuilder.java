/*
 * Builds the local file for a group chat attachment or its thumbnail the same way as the
 * one-to-one builder, except that the second path segment is a fixed folder name instead of a
 * sender URI, so all groups share that folder.
 */
package com.ixroto.kandy.chat.data;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.api.services.groups.IKandyGroupDownloadPathBuilder;
import com.ixroto.kandy.api.services.groups.KandyGroup;
import com.ixroto.kandy.storage.FileSystem;

import java.io.File;
import java.util.Locale;

public final class GroupDownloadPathBuilder implements IKandyGroupDownloadPathBuilder {

  private File baseDirectory;

  public GroupDownloadPathBuilder(File baseUri) {
    if (baseUri == null) {
      throw new IllegalArgumentException("Invalid path, may be path to file and not to direcotory");
    }
    baseDirectory = baseUri;
  }

  @Override
  public File downloadAbsolutPath(KandyGroup group, IKandyFileItem item, boolean isThumbnail) {
    String path = baseDirectory.getAbsolutePath();
    String userUri = "goups";
    // Locale.ENGLISH keeps the lowercased type name, e.g. AUDIO to audio, the same on every device
    // locale.
    String mediaItemType = item.getMediaItemType().name().toLowerCase(Locale.ENGLISH);
    String mimeType = item.getMimeType();
    String fileExetnstion;
    // Thumbnails always get the jpg extension whatever the item's own type; only full files use
    // the item's extension and, if that is empty, one looked up from the MIME type.
    if (isThumbnail) {
      fileExetnstion = "jpg";
    } else {
      fileExetnstion = item.getFileExtension();
    }
    String fileName = item.getServerUUID().toString();
    if (TextUtils.isEmpty(fileExetnstion)) {
      mimeType = item.getMimeType();
      MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
      fileExetnstion = mimeMap.getExtensionFromMimeType(mimeType);
    }
    if (!TextUtils.isEmpty(fileExetnstion)) {
      fileName += "." + fileExetnstion;
    }
    File absolutePath = FileSystem.createDownloadFile(path, userUri, mediaItemType, isThumbnail, fileName);
    return absolutePath;
  }

}
