package standin.device;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's camera (a device, which can't run here): a picture is an image of
 * whatever colour a test or a run has put in front of the lens, written as a JPEG file.
 */
public class Camera {
    private static int scene = 0xFF808080;

    /** Puts a scene of this colour (ARGB) in front of the lens. */
    public static synchronized void pointAt(int color) {
        scene = color;
    }

    /** Takes a picture into a new file of the folder and hands the file back. */
    public static synchronized File takePicture(File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, "IMG_" + System.nanoTime() + ".jpg");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(scene);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            picture.recycle();
        }
        return file;
    }
}
