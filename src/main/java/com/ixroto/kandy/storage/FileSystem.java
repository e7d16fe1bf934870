package com.ixroto.kandy.storage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.utils.KandyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Everything here is static. The instance from getInstance holds no state.
 */
public final class FileSystem {

    private static FileSystem instance = null;

    private FileSystem() {
        KandyLog.d("KandyFileSystem", "initialize KandyFileSystem");
    }

    public static synchronized FileSystem getInstance() {
        if (instance == null) {
            instance = new FileSystem();
        }
        return instance;
    }

    /**
     * Resolve a generic content URI into a filesystem-specific URI
     * @param uri the content uri to resolve
     * @return the file-specific uri
     */
    public static Uri resolveContentUri(Uri uri) {
        // URIs that are not content URIs, such as file URIs, are returned unchanged.
        Uri resultUri = uri;
        String realPath = null;

        // Returns the scheme, which is the first part of the URI.
        String scheme = uri.getScheme();

        if (scheme != null && ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {

            // Document URIs exist only from KitKat on. Any other content URI goes straight to the
            // query below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(Kandy.getApplicationContext(), uri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // The external storage document ID has the form "type:relative/path". The
                    // primary path is only logged, so resultUri stays the document URI.
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    KandyLog.d("KandyFileSystem", "getRealPathFromURI: isExternalStorageDocument(contentUri): TRUE, contentUri is " + uri);
                    if ("primary".equalsIgnoreCase(type)) {
                        final String primaryPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                        KandyLog.d("KandyFileSystem", "getRealPathFromURI:  type primary:  " + primaryPath);
                    }
                    // DownloadsProvider
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    try {
                        final Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        resultUri = contentUri;
                    } catch (NumberFormatException e) {
                        KandyLog.w("KandyFileSystem", "resolveContentUri: non-numeric download id " + docId);
                    }
                    // MediaProvider
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    // A type other than image, video or audio leaves resultUri as the document
                    // URI.
                    if ("image".equals(type)) {
                        resultUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                    } else if ("video".equals(type)) {
                        resultUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                    } else if ("audio".equals(type)) {
                        resultUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                    }
                }
            }

            // Resolve the real path for the content Uri, if any.
            Cursor cursor = Kandy.getApplicationContext().getContentResolver().query(resultUri, null, null, null, null);
            // Only the first row's DATA column is used. When that column is missing or null, the
            // content URI is returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (idx != -1) {
                    realPath = cursor.getString(idx);
                }
                cursor.close();
                if (realPath != null) {
                    resultUri = Uri.fromFile(new File(realPath));
                }
            }
        }

        return resultUri;
    }

    /**
     * Save bytes into a file.
     *
     * @param file the file to save data into
     * @param data the data to save into the file
     * @return a Uri to the persisted file
     */
    public static Uri saveFile(File file, byte[] data) {
        // Returns null when file is null or the write fails. The stream is opened without append,
        // so an existing file is overwritten.
        Uri outputUri = null;
        if (file == null) {
            KandyLog.w("KandyFileSystem", "saveFile:  file is null");
        } else {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
                fos.close();
                outputUri = Uri.fromFile(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                KandyLog.e("KandyFileSystem", "saveFile:  " + e.getLocalizedMessage(), e);
            } catch (IOException e) {
                KandyLog.e("KandyFileSystem", "saveFile:  " + e.getLocalizedMessage(), e);
                e.printStackTrace();
            }
        }
        return outputUri;
    }

    /**
     * Convert a Uri into a File. This assumes that
     * a local file can be linked with the Uri.
     *
     * @param uri the Uri to convert to a file
     * @return a file representing the Uri
     */
    public static File toFile(Uri uri) {
        // Only the path is kept and the scheme is dropped, so this fits file URIs.
        return new File(uri.getPath());
    }

    /**
     * Get a storage file using a file name.
     *
     * @param filename the file to source data from
     * @return a handle to the file data
     */
    public static File getStorageFile(String filename) {
        // Returns null when no storage directory is available.
        return (getStorageDirectory() != null) ? new File(getStorageDirectory(), filename) : null;
    }

    /**
     * Get a storage directory to read files from.
     *
     * @return a handle to the file storage directory
     */
    private static File getStorageDirectory() {
        String state = Environment.getExternalStorageState();
        // True for both the mounted and the read-only mounted states. Otherwise the app's files
        // directory is used, or null when there is no context.
        boolean hasWriteAccess = Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        return hasWriteAccess ? Environment.getExternalStorageDirectory() :
                (Kandy.getApplicationContext() != null) ?
                        Kandy.getApplicationContext().getFilesDir() : null;
    }

    /**
     * Construct a path where uploaded files can be stored.
     * @param basePath base path where storage root is mounted
     * @param mediaType type of media to upload
     * @param filename a file name to store the media with
     * @return a file handle to the persisted file
     */
    public static File createUploadFile(String basePath, String mediaType, String filename) {
        // Builds <basePath>/upload/<mediaType>/<filename>. Example: "/sdcard/app", "contact",
        // "Ann.vcf" gives /sdcard/app/upload/contact/Ann.vcf. Returns null if any argument is
        // null.
        File file = null;
        if (basePath == null) {
            KandyLog.w("KandyFileSystem", "createDefaultUploadPath: basePath is null");
        } else if (mediaType == null) {
            KandyLog.w("KandyFileSystem", "createDefaultUploadPath: mediaType is null");
        } else if (filename == null) {
            KandyLog.w("KandyFileSystem", "createDefaultUploadPath: fil;ename is null");
        } else {
            // Build the base storage path
            final File baseFolder = new File(basePath);

            // Create a folder to hold uploaded files
            final File uploadFolder = new File(baseFolder, "upload");

            // Create a folder to hold this type of uploaded files
            final File itemFolder = new File(uploadFolder, mediaType);
            // Creates both folders at once. The result is ignored, so a folder that already exists
            // is fine.
            itemFolder.mkdirs();

            // Create the upload file
            file = new File(itemFolder, filename);
        }
        return file;
    }

    /**
     * Construct a path where downloaded files can be stored.
     * @param basePath base path where storage root is mounted.
     * @param username user logged in context for file access
     * @param mediaType type of item to download
     * @param isThumbnail flag to indicate if this is a thumbnail style download
     * @param filename file name document should be stored as
     * @return a file handle to the persisted file
     */
    public static File createDownloadFile(String basePath, String username,
                                          String mediaType, boolean isThumbnail, String filename) {
        // Builds <basePath>/<username>/<mediaType>[/thumbnail]/<filename>. Returns null if any
        // string argument is null.
        File file = null;
        if (basePath == null) {
            KandyLog.w("KandyFileSystem", "createDefaultDownloadPath: basePath is null");
        } else if (mediaType == null) {
            KandyLog.w("KandyFileSystem", "createDefaultDownloadPath: mediaType is null");
        } else if (username == null) {
            KandyLog.w("KandyFileSystem", "createDefaultDownloadPath: username is null");
        } else if (filename == null) {
            KandyLog.w("KandyFileSystem", "createDefaultDownloadPath: filename is null");
        } else {
            // Build the base storage path
            final File baseFolder = new File(basePath);

            // Create a folder for the current user context in auth
            final File userFolder = new File(baseFolder, username);

            // Create a folder to hold this type of downloaded files
            final File itemFolder = new File(userFolder, mediaType);

            // Thumbnails are kept in their own subfolder
            if (isThumbnail) {
                final File thumbnailFolder = new File(itemFolder, "thumbnail");
                thumbnailFolder.mkdirs();
                // Create the download file
                file = new File(thumbnailFolder, filename);
            } else {
                itemFolder.mkdirs();
                // Create the download file
                file = new File(itemFolder, filename);
            }
        }
        return file;
    }

    /**
     * Make the folders in the provided path - like the mkdirs() function.
     * @param path making the folders in the provided path
     */
    public static void makeDirs(File path) {
        if (path == null) {
            KandyLog.w("KandyFileSystem", "makeDirsInPath: path is null");
        } else {
            // Creates the parent of path, not path itself. For a path with no parent, getParent
            // returns null and this constructor throws NullPointerException.
            File dirs = new File(path.getParent());
            boolean success = dirs.mkdirs();
            KandyLog.d("KandyFileSystem", "makeDirsInPath result: " + success +
                    "already exists or failed?");
        }
    }
}
