/*
 * Makes small previews of image files by first measuring the file and then decoding it at a
 * reduced sample size.
 */
package com.ixroto.kandy.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Thumbnails of local image files.
 */
public final class ImageUtils {

    private static final int THUMBNAIL_SIZE = 96;

    private ImageUtils() {
    }

    /**
     * @return the image at the path, scaled down to about a thumbnail's size, or null when the
     * file is no image.
     */
    public static Bitmap getThumbnailBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while both sides would stay at least 96 pixels. For 1000x800, a
        // sample of 2 gives 500x400, 4 gives 250x200 and 8 gives 125x100, while 16 would give a
        // width of 62, so 8 is used. A file that is no image leaves both sizes below 96 and the
        // sample at 1.
        while (bounds.outWidth / (sample * 2) >= THUMBNAIL_SIZE && bounds.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
