/*
 * Contact attachment: a device contact is exported to a vCard file for sending, and on receipt the
 * contact's display name travels in the JSON beside the base fields. The constructor sets the
 * vCard MIME type and takes the contact's photo URI as thumbnail; resolveLocalUri remembers the
 * original contact URI, which getContentUri then returns, and handleCursor derives both the
 * contact name and the file display name from query rows.
 */
package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixroto.kandy.api.services.chats.IKandyContactItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.FileExtensionUtil;
import com.ixroto.kandy.device.ContactQueries;
import com.ixroto.kandy.media.MediaThumbnails;
import com.ixroto.kandy.analytics.CursorUtils;
import com.ixroto.kandy.utils.image.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContactMessageData extends FileMessageData implements IKandyContactItem {

  //--------------------------------------------------
  //                M E M B E R S
  //--------------------------------------------------

  private String contactDisplayName;

  private Uri contentUri;

  //--------------------------------------------------
  //                C O N S T R U C T O R S
  //--------------------------------------------------

  public ContactMessageData() {
    super();
  }

  public ContactMessageData(String message, Uri dataUri) throws KandyIllegalArgumentException {
    super(message, dataUri);
    this.mimeType = "text/x-vcard";
    localThumbnailUri = ContactQueries.getPhotoUri(dataUri);
  }

  //--------------------------------------------------
  //                M E T H O D S
  //--------------------------------------------------

  @Override
  protected void handleCursor(Cursor cursor) {
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        // Each row overwrites the names, so the last row wins; a missing display_name falls back
        // to the server UUID string. With display_name Ann and extension vcf, contactDisplayName
        // becomes Ann and displayName Ann.vcf.
        displayName = CursorUtils.getString(cursor, "display_name");
        if (displayName == null) {
          displayName = serverUUID.toString();
        }
        contactDisplayName = displayName;
        displayName = displayName + "." + fileExtension;
      } while (cursor.moveToNext());
    }
  }

  @Override
  public boolean isDownloadable() {
    return true;
  }

  @Override
  protected String[] getProjection() {
    return null;
  }

  @Override
  protected Uri getContentUri() {
    return contentUri;
  }

  @Override
  protected String getMediaTitle() {
    return null;
  }

  @Override
  protected Uri resolveLocalUri() {
    contentUri = localDataUri;
    Uri resultUri;
    String scheme = localDataUri.getScheme();
    // A URI with any scheme other than file, such as a content URI, is exported to a vCard named
    // after the server UUID; file URIs and scheme-less ones go through the parent's resolution.
    if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
      resultUri = ContactQueries.saveContactAsVcard(localDataUri, serverUUID.toString());
    } else {
      resultUri = super.resolveLocalUri();
    }
    return resultUri;
  }

  @Override
  protected void setMimeTypeFromUri() {
    // The extension comes from the URL helper first and, if empty, from the text after the last
    // dot; a MIME type is looked up only when an extension exists, and text/x-vcard fills in
    // whenever mimeType is still null.
    fileExtension = MimeTypeMap.getFileExtensionFromUrl(localDataUri.toString());
    if (TextUtils.isEmpty(fileExtension)) {
      fileExtension = FileExtensionUtil.getFileExtension(localDataUri.toString());
    }
    if (!TextUtils.isEmpty(fileExtension)) {
      MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
      mimeType = mimeMap.getMimeTypeFromExtension(fileExtension);
    }
    if (mimeType == null) {
      mimeType = "text/x-vcard";
    }
  }

  @Override
  public String getContactDisplayName() {
    // Without a name from the query or JSON, the parent's display name is used and cached in the
    // field.
    if (contactDisplayName == null) {
      contactDisplayName = super.getDisplayName();
    }
    return contactDisplayName;
  }

  @Override
  public Bitmap getContactImage() {
    Bitmap bitmap = null;
    // No thumbnail URI means decoding from the local data file's path; content thumbnails go
    // through the media thumbnails helper, file thumbnails are decoded directly, and any other
    // scheme yields null.
    if (localThumbnailUri == null) {
      bitmap = ImageUtils.getThumbnailBitmap(localDataUri.getPath());
    } else if (localThumbnailUri.getScheme().equalsIgnoreCase("content")) {
       MediaThumbnails thumb = MediaThumbnails.getInstance();
       bitmap = thumb.getBitmapFromUri(localThumbnailUri);
    } else if (localThumbnailUri.getScheme().equalsIgnoreCase("file")) {
      String uriFile = localThumbnailUri.getPath();
      bitmap = BitmapFactory.decodeFile(uriFile);
    }
    return bitmap;
  }

  @Override
  public KandyMessageMediaItemType getMediaItemType() {
    return KandyMessageMediaItemType.CONTACT;
  }
  
  @Override
  public void initFromJson(JSONObject contactMessageData) {
    super.initFromJson(contactMessageData);
    // The display name is reset to the lowercased server UUID, so serverUUID must be non-null
    // after the parent parse; a missing contact_display_name key only logs a warning.
    displayName = serverUUID.toString().toLowerCase();
    try {
      this.contactDisplayName = contactMessageData.getString("contact_display_name");
    } catch (JSONException e) {
      KandyLog.w("KandyContactMessageData", "initFromJson: " + e.getLocalizedMessage());
    }
  }

  @Override
  public JSONObject toJson() {
    JSONObject jsonObject = super.toJson();
    if (contactDisplayName != null) {
      try {
        jsonObject.put("contact_display_name", contactDisplayName);
      } catch (JSONException e) {
        KandyLog.w("KandyContactMessageData", "toJson:  " + e.getLocalizedMessage(), e);
      }
    }
    return jsonObject;
  }
}
