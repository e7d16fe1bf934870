/*
 * Extends the file item with image metadata: capture date, description, coordinates, orientation
 * and pixel size. Its overrides of queryFromUri, handleCursor, getProjection and getContentUri are
 * dispatched from the FileMessageData constructor. The images table is therefore queried and read
 * while the superclass is still being built, and only afterwards does this constructor decode the
 * pixel size from the file. In JSON, -1 marks an unset height, width or orientation, which is left
 * out, as are a zero capture date and zero coordinates.
 */
package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixroto.kandy.api.services.chats.IKandyImageItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.analytics.CursorUtils;
import com.ixroto.kandy.provider.KandyProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageData extends FileMessageData implements IKandyImageItem {

    /**
     * These fields must stay without initializers: handleCursor assigns them during the superclass
     * constructor, and a Java field initializer runs after that and would overwrite what it read.
     */
    protected Location capturedLocation;
    protected long dateTaken;
    protected String description;
    protected long height;
    protected int orientation;
    protected long width;

    /**
     * Instantiates a new container object for the Image message data.
     */
    public ImageMessageData() {}

    /**
     * Instantiates a new container object for the Image message data.
     *
     * @param uuid   The message UUID.
     * @param localUri The message local URI.
     * @throws KandyIllegalArgumentException If parameters to object constructor are invalid
     */
    public ImageMessageData(String uuid, Uri localUri) throws KandyIllegalArgumentException {
        super(uuid, localUri);

        // Only the image bounds are decoded, no bitmap is allocated
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.localDataUri.getPath(), options);
        // The decoded size replaces the -1 that handleCursor sets when no row matched.
        this.height = options.outHeight;
        this.width = options.outWidth;
    }

    @Override
    protected void handleCursor(Cursor cursor) {
        // The superclass pass walks the cursor to its end, so moveToFirst below is needed before
        // reading the image columns; as there, the last row's values win.
        super.handleCursor(cursor);
        if ((cursor != null) &&
                cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                this.dateTaken = CursorUtils.getLong(cursor, "datetaken");

                this.description = CursorUtils.getString(cursor, "description");

                // The Location is created once, with its provider named after KandyProvider, and
                // reused, so later rows or JSON only update its coordinates.
                if (capturedLocation == null) {
                    capturedLocation = new Location(KandyProvider.class.getSimpleName());
                }
                capturedLocation.setLatitude(CursorUtils.getDouble(cursor, "latitude"));
                capturedLocation.setLongitude(CursorUtils.getDouble(cursor, "longitude"));

                this.orientation = CursorUtils.getInt(cursor, "orientation");

                this.mediaSize = CursorUtils.getLong(cursor, "_size");

                // The _data column holds the row's file path; Uri.parse of a bare path such as
                // /sdcard/DCIM/a.jpg yields a Uri without a scheme.
                String thumbnailUri = CursorUtils.getString(cursor, "_data");
                if (thumbnailUri != null) {
                    this.localThumbnailUri = Uri.parse(thumbnailUri);
                }

            } while (cursor.moveToNext());
        } else {
            // With no matching row, these -1 values mark height, width, date taken and orientation
            // as unknown; capturedLocation is not created.
            this.height = -1;
            this.width = -1;
            this.dateTaken = -1;
            this.orientation = -1;
        }
    }

    @Override
    protected void queryFromUri(Uri uri, String[] projectns, String selection) {
        // The given arguments are not used: the projection is always the five file columns
        // followed by these six image columns, and the selection is always "_data=?". Both calls
        // made by FileMessageData land here.
        String projection[] = CursorUtils.concatArrays(super.getProjection(),
                getProjection());
        super.queryFromUri(getContentUri(), projection, "_data=?");
    }

    @Override
    public boolean isDownloadable() {
        return true;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{"datetaken",
                "description",
                "latitude",
                "longitude",
                "orientation",
                "_data"};
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected final String getMediaTitle() {
        // Final, so subclasses keep matching the _data column against the path bound by
        // queryFromUri.
        return "_data=?";
    }

    @Override
    public Location getCapturedLocation() {
        return capturedLocation;
    }

    @Override
    public long getDateTaken() {
        return dateTaken;
    }

    @Override
    public long getHeight() {
        return height;
    }

    @Override
    public KandyMessageMediaItemType getMediaItemType() {
        return KandyMessageMediaItemType.IMAGE;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public long getWidth() {
        return width;
    }

    /**
     * Resets the height to -1.
     */
    public final void resetHeight() {
        // toJson treats -1 as unset, so after a reset the key is left out.
        this.height = -1;
    }

    /**
     * Resets the width to -1.
     */
    public final void resetWidth() {
        this.width = -1;
    }

    @Override
    public void initFromJson(JSONObject jsonObject) {
        // Each key has its own try block, so a missing key keeps the field's current value. The
        // Location is created on the first coordinate found, and stays null if neither key is
        // present on an instance that had none.
        super.initFromJson(jsonObject);

        try {
            this.height = jsonObject.getLong("media_height_pixels");
        } catch (JSONException e) {
            KandyLog.w("KandyImageMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.width = jsonObject.getLong("media_width_pixels");
        } catch (JSONException e) {
            KandyLog.w("KandyImageMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.dateTaken = jsonObject.getLong("media_date_taken");
        } catch (JSONException e) {
            KandyLog.w("KandyImageMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.orientation = jsonObject.getInt("media_orientation_degrees");
        } catch (JSONException e) {
            KandyLog.w("KandyImageMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            double latitude = jsonObject.getDouble("file_captured_latitude");
            if (capturedLocation == null) {
                capturedLocation = new Location(KandyProvider.class.getSimpleName());
            }
            capturedLocation.setLatitude(latitude);
        } catch (JSONException e) {
            KandyLog.w("KandyImageMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            double longitude = jsonObject.getDouble("file_captured_longitude");
            if (capturedLocation == null) {
                capturedLocation = new Location(KandyProvider.class.getSimpleName());
            }
            capturedLocation.setLongitude(longitude);
        } catch (JSONException e) {
            KandyLog.w("KandyImageMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

    }

    /**
     * Resets the orientation to default value '-1';
     */
    public final void resetOrientation() {
        this.orientation = -1;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsObject = super.toJson();

        // Height, width and orientation are left out only when -1, the capture date only when 0.
        if (height != -1) {
            try {
                jsObject.put("media_height_pixels", height);
            } catch (JSONException e) {
                KandyLog.w("KandyImageMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (width != -1) {
            try {
                jsObject.put("media_width_pixels", width);
            } catch (JSONException e) {
                KandyLog.w("KandyImageMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (dateTaken != 0) {
            try {
                jsObject.put("media_date_taken", dateTaken);
            } catch (JSONException e) {
                KandyLog.w("KandyImageMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (orientation != -1) {
            try {
                jsObject.put("media_orientation_degrees", orientation);
            } catch (JSONException e) {
                KandyLog.w("KandyImageMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (capturedLocation != null) {
            // Each coordinate is written only when non-zero, so an exact 0 latitude or longitude
            // is not sent.
            if (capturedLocation.getLatitude() != 0) {
                try {
                    jsObject.put("file_captured_latitude", capturedLocation.getLatitude());
                } catch (JSONException e) {
                    KandyLog.w("KandyImageMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
                }
            }
            if (capturedLocation.getLongitude() != 0) {
                try {
                    jsObject.put("file_captured_longitude",
                            capturedLocation.getLongitude());
                } catch (JSONException e) {
                    KandyLog.w("KandyImageMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
                }
            }
        }

        return jsObject;
    }
}
