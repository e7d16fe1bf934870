/*
 * Describes a file attached to a chat message, filling its metadata from the device media store
 * when built from a local Uri, and from a JSON object when restored. The constructor resolves the
 * Uri and derives the extension and MIME type, throwing if none is found. It then queries the
 * media store through the overridable getContentUri, getProjection and getMediaTitle hooks and
 * hands the cursor to handleCursor; size and name then fall back to the file on disk. toJson
 * writes the keys initFromJson reads, leaving out zero or null values.
 */
package com.ixroto.kandy.chat.data.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.analytics.CursorUtils;
import com.ixroto.kandy.analytics.UuidUtils;
import com.ixroto.kandy.chat.data.FileExtensionUtil;
import com.ixroto.kandy.chat.data.TransferProgress;
import com.ixroto.kandy.storage.FileSystem;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessageData extends BaseMessageData implements IKandyFileItem {

    protected long dateAdded;
    protected long dateModified;
    protected String displayName;
    protected Uri localDataUri;
    protected Uri localThumbnailUri;
    protected long mediaSize;
    /**
     * Cursor from the latest queryFromUri call; queryFromUri does not close it, so each caller
     * closes it once handleCursor has read it.
     */
    private Cursor queryCursor;
    /**
     * Starts as a random UUID from initDefaults and is replaced by content_uuid in initFromJson or
     * by setServerUUID; its text is also the constructor's last-resort display name.
     */
    protected UUID serverUUID;
    protected TransferProgress transferProgress;
    protected String title;
    protected String fileExtension;

    /**
     * Instantiates a new {@link FileMessageData} object.
     */
    public FileMessageData() {
        // Only the random server UUID and a new TransferProgress are set; every metadata field
        // keeps its Java default until initFromJson fills it.
        initDefaults();
    }

    /**
     * Instantiates a new {@link FileMessageData} object.
     *
     * @param uuid   The Message UUID.
     * @param localUri The Message local Uri.
     * @throws KandyIllegalArgumentException If parameters to object constructor are invalid
     */
    public FileMessageData(String uuid, Uri localUri) throws KandyIllegalArgumentException {
        super(uuid);

        // A null Uri is rejected before any defaults are set, since every later step resolves or
        // dereferences it.
        if (localUri == null) {
            throw new KandyIllegalArgumentException("Invalid uri");
        }

        initDefaults();

        // The field must hold the given Uri first because resolveLocalUri reads it from there; the
        // resolved value then replaces it, and the MIME lookup, query argument and file fallbacks
        // below all use it.
        localDataUri = localUri;
        localDataUri = resolveLocalUri();

        // Throws when no MIME type can be derived, so construction fails before the query below.
        setMimeTypeFromUri();
        // These calls dispatch to subclass overrides, so ImageMessageData's query and cursor
        // handling run here, before its own constructor body.
        queryFromUri(getContentUri(), getProjection(), getMediaTitle());

        if (queryCursor != null) {
            queryCursor.close();
        }

        // A size of 0 means no media store row supplied _size; File.length() also returns 0 for a
        // missing file, so the size can stay 0. Example: an unindexed /sdcard/Download/report.pdf
        // gets its size from the file on disk.
        if(mediaSize == 0){ // Not a file from DB. Create it and then get its size
            KandyLog.d("KandyFileMessageData", " File not from DB will create new File and then will get media size ");
            File newFile = new File(localDataUri.getPath());
            mediaSize = newFile.length();
        }
        // The name is the last path segment, e.g. "report.pdf" for /sdcard/Download/report.pdf; a
        // path with no name part falls back to the server UUID text.
        if(displayName == null){ // Not a file from DB. Create it and then get its name
            KandyLog.d("KandyFileMessageData", " File not from DB will create new File and then will get name");
            File newFile = new File(localDataUri.getPath());
            String name = newFile.getName();
            if(name != null && ! TextUtils.isEmpty(name)){
                displayName =  newFile.getName();
            } else {
                displayName =  serverUUID.toString();
            }

        }


    }

    /**
     * Initializes defaults.
     */
    public void initDefaults() {
        //Create default
        serverUUID = UUID.randomUUID();

        transferProgress = new TransferProgress();
    }

    @Override
    protected void handleCursor(Cursor cursor) {
        // Each row overwrites the fields, so with several matching rows the last one wins; a null
        // or empty cursor leaves every field unchanged, which the constructor's fallbacks then
        // detect.
        if ((cursor != null) &&
                cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {

                this.dateAdded = CursorUtils.getLong(cursor, "date_added");

                this.dateModified = CursorUtils.getLong(cursor, "date_modified");

                String newDisplayName = CursorUtils.getString(cursor, "_display_name");
                if(newDisplayName != null){
                    this.displayName = newDisplayName;
                }

                this.mediaSize = CursorUtils.getLong(cursor, "_size");

                this.title = CursorUtils.getString(cursor, "title");

            } while (cursor.moveToNext());
        }
    }

    /**
     * Sets the local data uri.
     *
     * @param uri the new local data uri
     */
    public final void setLocalDataUri(Uri uri) {
        // Only the field is replaced; nothing is re-read, so size, name and MIME type still
        // describe the earlier Uri.
        this.localDataUri = uri;
    }

    /**
     * Queries from the uri.
     *
     * @param uri       The Uri to query.
     * @param projectns The projections to generate.
     * @param selection The selection criteria to apply.
     */
    protected void queryFromUri(Uri uri, String[] projectns, String selection) {
        Context context = Kandy.getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        // With a selection, its single '?' is bound to the encoded path of localDataUri, so the
        // row's data column must equal that path; without one the whole table is queried.
        if (selection != null) {
            String[] selArgs = {this.localDataUri.getEncodedPath()};
            // A failing query is only logged, not rethrown, so callers never see the exception.
            try {
                queryCursor = resolver.query(uri, projectns, selection, selArgs, null);
            } catch(Exception e){
                KandyLog.w("KandyFileMessageData", "queryForDataFromUri: " + e.getLocalizedMessage());
            }
        } else {
            try {
                queryCursor = resolver.query(uri, projectns, null, null, null);
            } catch(Exception e){
                KandyLog.w("KandyFileMessageData", "queryForDataFromUri: " + e.getLocalizedMessage());
            }
        }
        handleCursor(queryCursor);
    }

    /**
     * Sets the transfer progress.
     *
     * @param transferProgress the new transfer progress
     */
    public final void setTransferProgress(TransferProgress transferProgress) {
        this.transferProgress = transferProgress;
    }

    @Override
    public boolean isDownloadable() {
        return true;
    }

    /**
     * Sets the local thumbnail uri.
     *
     * @param uri the new local thumbnail uri
     */
    public final void setLocalThumbnailUri(Uri uri) {
        this.localThumbnailUri = uri;
    }

    @Override
    protected String[] getProjection() {
        // These five columns are what handleCursor reads; ImageMessageData joins them with its own
        // columns in one query.
        return new String[]{"date_added",
                "date_modified",
                "_display_name",
                "_size",
                "title"};
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Files.getContentUri("external");
    }

    @Override
    protected String getMediaTitle() {
        // Selection clause used by queryFromUri; its '?' is bound to the encoded path of
        // localDataUri.
        return MediaStore.Files.FileColumns.DATA + "=?";
    }

    /**
     * Resolve local uri.
     *
     * @return the uri
     */
    protected Uri resolveLocalUri() {
        return FileSystem.resolveContentUri(localDataUri);
    }

    /**
     * Sets the mime type from the uri.
     *
     * @throws KandyIllegalArgumentException If parameters to object constructor or methods are invalid
     */
    protected void setMimeTypeFromUri() throws KandyIllegalArgumentException {
        MimeTypeMap typeMap = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(this.localDataUri.toString());
        this.fileExtension = extension;
        if(TextUtils.isEmpty(extension)){
            // With a name already known, the media store is not queried and the extension is taken
            // from that name alone.
            if (this.displayName == null) {
                // The constructor's query has not run yet, so the media store's name is read here.
                queryFromUri(getContentUri(), getProjection(), getMediaTitle());
                if (queryCursor != null) {
                    queryCursor.close();
                }
            }
            this.fileExtension = FileExtensionUtil.getFileExtension(this.displayName);
        }
        // If neither the Uri nor the name yields an extension, the MIME lookup is skipped and the
        // exception follows unless the inherited mimeType already held a value.
        if (!TextUtils.isEmpty(this.fileExtension)) {
            KandyLog.i("KandyFileMessageData", "setMimeTypeFromUri: " + this.fileExtension.toLowerCase());
            mimeType = typeMap.getMimeTypeFromExtension(this.fileExtension);
        }

        // An instance built from a Uri therefore always carries a non-null MIME type.
        if (mimeType == null) {
            throw new KandyIllegalArgumentException("Unsupported media file");
        }

    }

    @Override
    public long getDateAdded() {
        return dateAdded;
    }

    @Override
    public long getDateModified() {
        return dateModified;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getFileExtension() {
        return fileExtension;
    }

    @Override
    public Uri getLocalDataUri() {
        return localDataUri;
    }

    @Override
    public Uri getLocalThumbnailUri() {
        return localThumbnailUri;
    }

    @Override
    public KandyMessageMediaItemType getMediaItemType() {
        return KandyMessageMediaItemType.FILE;
    }

    @Override
    public long getMediaSize() {
        return mediaSize;
    }

    @Override
    public UUID getServerUUID() {
        return this.serverUUID;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public TransferProgress getTransferProgress() {
        return transferProgress;
    }

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // The base fields are read first; each key below has its own try block, so a missing or
        // mistyped key is logged and leaves that field's current value in place.
        super.initFromJson(jsonObject);

        try {
            String uuid = jsonObject.getString("content_uuid");
            serverUUID = UuidUtils.parseUuid(uuid);
        } catch (JSONException e) {
            KandyLog.w("KandyFileMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            String extension = jsonObject.getString("file_extension");
            // This value is always overwritten by the extension derivation at the end of this
            // method.
            this.fileExtension = extension;
        } catch (JSONException e) {
            KandyLog.w("KandyFileMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.mediaSize = jsonObject.getLong("file_length_bytes");
        } catch (JSONException e) {
            KandyLog.w("KandyFileMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.dateAdded = jsonObject.getLong("media_date_added");
        } catch (JSONException e) {
            KandyLog.w("KandyFileMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.dateModified = jsonObject.getLong("media_date_modified");
        } catch (JSONException e) {
            KandyLog.w("KandyFileMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            String newDisplayName = jsonObject.getString("content_name");
            // An empty content_name falls back to the content_uuid text; a missing content_name
            // leaves the previous name unchanged.
            if (!TextUtils.isEmpty(newDisplayName)) {
                this.displayName = newDisplayName;
            }else{
                this.displayName = jsonObject.getString("content_uuid");
            }
        } catch (JSONException e) {
            KandyLog.w("KandyFileMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        /*
            This will make sure that we always have extension identification.
         */
        String newDisplayName = this.displayName;
        String newMimeType = this.mimeType;

        // The extension is recomputed from the final display name; if that gives none, it comes
        // from the MIME type, e.g. name "notes" with mimeType "text/plain" gives "txt".
        String extension = FileExtensionUtil.getFileExtension(newDisplayName);

        if(TextUtils.isEmpty(extension) && !TextUtils.isEmpty(newMimeType)){
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            extension = mimeTypeMap.getExtensionFromMimeType(newMimeType);
        }

        this.fileExtension = extension;


    }

    @Override
    public void setServerUUID(UUID uuid){
        this.serverUUID = uuid;
    }

    @Override
    public JSONObject toJson() {
        // Keys match those read in initFromJson, so a round trip restores each written field;
        // omitted fields keep their defaults on reading.
        JSONObject jsObject = super.toJson();

        if (serverUUID != null) {
            try {
                jsObject.put("content_uuid", serverUUID);
            } catch (JSONException e) {
                KandyLog.w("KandyFileMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (fileExtension != null) {
            try {
                jsObject.put("file_extension", fileExtension);
            } catch (JSONException e) {
                KandyLog.w("KandyFileMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        // A size or date of 0 means unknown and is omitted; reading back then leaves the field at
        // 0.
        if (mediaSize != 0) {
            try {
                jsObject.put("file_length_bytes", mediaSize);
            } catch (JSONException e) {
                KandyLog.w("KandyFileMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (dateAdded != 0) {
            try {
                jsObject.put("media_date_added", dateAdded);
            } catch (JSONException e) {
                KandyLog.w("KandyFileMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (dateModified != 0) {
            try {
                jsObject.put("media_date_modified", dateModified);
            } catch (JSONException e) {
                KandyLog.w("KandyFileMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (displayName != null) {
            try {
                jsObject.put("content_name", displayName);
            } catch (JSONException e) {
                KandyLog.w("KandyFileMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        return jsObject;

    }
}
