package com.ixroto.kandy.api.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ixroto.kandy.media.MediaThumbnails;

/**
 * Static thumbnail helpers. Each one calls MediaThumbnails.getInstance() before the static getter,
 * and new helpers should keep that order.
 */
public class KandyMediaUtils {

    /**
     * Retrieves thumbnail from the image URI.
     */
    public static final Bitmap getImageThumbnail(Uri uri) {
        // makes sure the shared instance exists
        MediaThumbnails.getInstance();
        return MediaThumbnails.getImageThumbnail(uri);
    }

    /**
     * Return thumbnail from the video URI.
     */
    public static final Bitmap getVideoThumbnail(Uri uri) {
        // makes sure the shared instance exists
        MediaThumbnails.getInstance();
        return MediaThumbnails.getVideoThumbnail(uri);
    }

}
