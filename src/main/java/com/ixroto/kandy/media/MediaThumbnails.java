/*
 * Produces bitmaps for media URIs: a 100-pixel square image thumbnail, a mini video thumbnail, or
 * a full image read through the content resolver. Both thumbnail methods first turn the URI into a
 * file path with FileSystem.resolveContentUri and then decode from that path. All the work happens
 * in static methods, and the singleton instance holds no state.
 */
package com.ixroto.kandy.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.storage.FileSystem;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class MediaThumbnails {

    private static MediaThumbnails instance = null;

    private MediaThumbnails() {}

    public static MediaThumbnails getInstance() {
        if (instance == null) {
            instance = new MediaThumbnails();
        }
        return instance;
    }

    public static Bitmap getImageThumbnail(Uri fileUri) {

        Uri resolvedUri = FileSystem.resolveContentUri(fileUri);
        final String imagePath = resolvedUri.getPath();

        final int size = 100;
        // decodeFile returns null when the file cannot be decoded.
        final Bitmap bm = BitmapFactory.decodeFile(imagePath);

        // With OPTIONS_RECYCLE_INPUT the full decoded bitmap is recycled by this call, so only the
        // scaled, centre-cropped 100x100 result stays usable.
        return ThumbnailUtils.extractThumbnail(bm, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap getVideoThumbnail(Uri fileUri) {

        Uri resolvedUri = FileSystem.resolveContentUri(fileUri);
        final String videoPath = resolvedUri.getPath();

        // MINI_KIND asks for the platform's smaller video thumbnail size, taken from a frame of
        // the video at the resolved path.
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public static Bitmap getBitmapFromUri(Uri fileUri) {

        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(Kandy.getApplicationContext().getContentResolver(), fileUri);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            KandyLog.e("KandyMediaStoreManager", "getContactImage:  " + e.getLocalizedMessage(), e);
        }
        catch (IOException e) {
            e.printStackTrace();
            KandyLog.e("KandyMediaStoreManager", "getContactImage:  " + e.getLocalizedMessage(), e);
        }
        // Returns null when the URI cannot be opened or read; both failures are logged and not
        // rethrown.
        return bitmap;
    }
}
