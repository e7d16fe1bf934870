/*
 * Holds a shared map location as a message item with no media store or file behind it. The query
 * hooks return null, handleCursor does nothing, the size is 0, and it is neither downloadable nor
 * over the size limit. Latitude, longitude, accuracy and map zoom travel through JSON, with a
 * fixed MIME type set in the constructor.
 */
package com.ixroto.kandy.chat.data.media;

import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.ixroto.kandy.api.services.chats.IKandyLocationItem;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.provider.KandyProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationMessageData extends BaseMessageData implements IKandyLocationItem {

    private Location location;
    private int mapZoom;

    /**
     * Instantiates a new container object for the Location message data.
     */
    public LocationMessageData() {
        // Passes a null message UUID and a fresh Location named after KandyProvider, so
        // initFromJson has an object to write coordinates into.
        this(null, new Location(KandyProvider.class.getSimpleName()));
    }

    /**
     * Instantiates a new container object for the Location message data.
     *
     * @param uuid     The message UUID.
     * @param location The message location.
     */
    public LocationMessageData(String uuid, Location location) {
        super(uuid);
        mimeType = "location/utm"; //$NON-NLS-1$
        this.location = location;
        // 7 is the zoom kept when initFromJson finds no media_map_zoom key.
        mapZoom = 7;
    }

    @Override
    protected final void handleCursor(Cursor cursor) {
        // A location item has no media cursor to read
    }

    @Override
    public final boolean isDownloadable() {
        return false;
    }

    @Override
    protected final String[] getProjection() {
        return null;
    }

    @Override
    protected final Uri getContentUri() {
        return null;
    }

    @Override
    public final boolean isOverSizeLimit() {
        return false;
    }

    @Override
    protected final String getMediaTitle() {
        return null;
    }

    @Override
    public final Location getLocation() {
        return location;
    }

    @Override
    public final KandyMessageMediaItemType getMediaItemType() {
        return KandyMessageMediaItemType.LOCATION;
    }

    @Override
    public final long getMediaSize() {
        return 0;
    }

    @Override
    public final void initFromJson(JSONObject jsonObject) {
        // Values are set on the existing Location, so the object passed to the constructor is
        // changed in place and must not be null; a missing key logs a warning and keeps the
        // previous value.
        super.initFromJson(jsonObject);

        try {
            this.location.setLatitude(jsonObject.getDouble("location_latitude"));
        } catch (JSONException e) {
            KandyLog.w("KandyLocationMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.location.setLongitude(jsonObject.getDouble("location_longitude"));
        } catch (JSONException e) {
            KandyLog.w("KandyLocationMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            // Accuracy is read as a double from JSON and narrowed to the float Location expects.
            this.location.setAccuracy((float) jsonObject.getDouble("media_accuracy"));
        } catch (JSONException e) {
            KandyLog.w("KandyLocationMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

        try {
            this.mapZoom = jsonObject.getInt("media_map_zoom");
        } catch (JSONException e) {
            KandyLog.w("KandyLocationMessageData", "initFromJson: " + e.getLocalizedMessage());
        }

    }

    @Override
    public final JSONObject toJson() {
        JSONObject jsObject = super.toJson();

        // Unlike the image item, coordinates and accuracy are written whenever a Location exists,
        // even when 0.
        if (this.location != null) {
            try {
                jsObject.put("location_latitude",
                        this.location.getLatitude());
            } catch (JSONException e) {
                KandyLog.w("KandyLocationMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
            try {
                jsObject.put("location_longitude",
                        this.location.getLongitude());
            } catch (JSONException e) {
                KandyLog.w("KandyLocationMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        if (this.location != null) {
            try {
                jsObject.put("media_accuracy",
                        this.location.getAccuracy());
            } catch (JSONException e) {
                KandyLog.w("KandyLocationMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
            }
        }

        try {
            // The zoom is always written, so its default of 7 survives a round trip.
            jsObject.put("media_map_zoom", this.mapZoom);
        } catch (JSONException e) {
            KandyLog.w("KandyLocationMessageData", "toJson:  " + e.getLocalizedMessage(), e); //$NON-NLS-1$
        }

        return jsObject;
    }
}
