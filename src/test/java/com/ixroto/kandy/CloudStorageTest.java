/*
 * Exercises the SDK's cloud storage service for a signed-up user. It covers an upload read back by
 * a download, a download cancelled on its first progress report, downloads that fail for an
 * unwritable target or for content the server lacks, and a refused upload after which the SDK
 * still answers. Listener calls are recorded in an SdkSupport.Calls and awaited by name, and
 * stored turns an uploaded item into a download request. A last test registers a content provider
 * under the media authority to check how a file without an extension gets its name and type.
 */
package com.ixroto.kandy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyChatMessage;
import com.ixroto.kandy.api.services.chats.KandyMessageBuilder;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.chat.data.media.FileMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's cloud storage jobs against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest extends SdkInitialized {

    @Test
    public void anUploadIsDownloadedAgainAndACancelledDownloadReportsNoSuccess() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        ChatTest.signUpAs(calls, "alice");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.bin");
        // 200 000 bytes from a fixed seed give the same content on each run. The first answer
        // awaited for the upload must be a progress update, so the upload has to report progress
        // before it succeeds.
        byte[] data = new byte[200_000];
        new Random(13).nextBytes(data);
        Files.write(file.toPath(), data);
        IKandyFileItem upload = KandyMessageBuilder.createFile("data", Uri.fromFile(file));
        Kandy.getServices().geCloudStorageService().uploadMedia(upload, ChatTest.upload(calls));
        assertTrue(calls.await("onProgressUpdate", "onRequestFailed").startsWith("onProgressUpdate"));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));

        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy.bin");
        // The success carries the Uri of the target file, whose bytes must then equal the uploaded
        // ones.
        Kandy.getServices().geCloudStorageService().downloadMedia(stored(upload, copy), ChatTest.download(calls));
        assertEquals("onRequestSucceded[" + Uri.fromFile(copy) + "]", calls.await("onRequestSucceded", "onRequestFailed"));
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

        SdkSupport.Calls cancelled = new SdkSupport.Calls();
        // Progress can be reported many times; getAndSet lets only the first report request the
        // cancel.
        AtomicBoolean cancelling = new AtomicBoolean();
        IKandyFileItem second = stored(upload, new File(RuntimeEnvironment.getApplication().getFilesDir(), "second.bin"));
        Kandy.getServices().geCloudStorageService().downloadMedia(second, new KandyResponseProgressListener() {
            @Override
            public void onProgressUpdate(IKandyTransferProgress progress) {
                if (!cancelling.getAndSet(true)) {
                    Kandy.getServices().geCloudStorageService().cancelMediaTransfer(second, ChatTest.cancel(cancelled));
                }
            }

            @Override
            public void onRequestSucceded(Uri uri) {
                cancelled.add("onRequestSucceded", uri);
            }

            @Override
            public void onRequestFailed(int code, String error) {
                cancelled.add("onRequestFailed", code);
            }
        });
        // The cancel answers on its own Calls. The download then fails with 70001 and gives no
        // success.
        assertEquals("onCancelSucceded[]", cancelled.await("onCancelSucceded", "onRequestFailed"));
        assertEquals("onRequestFailed[70001]", cancelled.await("onRequestSucceded", "onRequestFailed"));
    }

    @Test
    public void aDownloadThatCannotBeWrittenReportsOnlyItsFailure() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        ChatTest.signUpAs(calls, "bob");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(file.toPath(), "a note".getBytes("UTF-8"));
        IKandyFileItem upload = KandyMessageBuilder.createFile("note", Uri.fromFile(file));
        Kandy.getServices().geCloudStorageService().uploadMedia(upload, ChatTest.upload(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));

        // The target lies under note.txt, a regular file, so no copy can be made there and the
        // download fails with a code starting 10000.
        Kandy.getServices().geCloudStorageService().downloadMedia(stored(upload, new File(file, "copy.txt")), ChatTest.download(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[10000"));
        // The same content to a writable path then succeeds, so the failed download does not stop
        // a later one.
        Kandy.getServices().geCloudStorageService().downloadMedia(stored(upload, new File(file.getParent(), "copy.txt")), ChatTest.download(calls));
        assertEquals("onRequestSucceded[" + Uri.fromFile(new File(file.getParent(), "copy.txt")) + "]",
                calls.await("onRequestSucceded", "onRequestFailed"));
    }

    @Test
    public void aContentThatTheServerDoesNotHoldIsNotDownloaded() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        ChatTest.signUpAs(calls, "carol");
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "never.bin");
        // No server UUID is set, so the download fails with 404.
        FileMessageData never = new FileMessageData();
        never.setLocalDataUri(Uri.fromFile(copy));
        Kandy.getServices().geCloudStorageService().downloadMedia(never, ChatTest.download(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[404"));
        // File.length gives 0 for a file that does not exist, so this holds as long as nothing was
        // written.
        assertEquals(0, copy.length());
    }

    @Test
    public void aRefusedUploadIsReportedAndTheNextCallIsAnswered() throws Exception {
        SdkSupport.Calls calls = new SdkSupport.Calls();
        ChatTest.signUpAs(calls, "alice");
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.bin");
        // The file is never created, so the upload is refused with a code starting 500.
        IKandyFileItem upload = KandyMessageBuilder.createFile("gone", Uri.fromFile(missing));
        Kandy.getServices().geCloudStorageService().uploadMedia(upload, ChatTest.upload(calls));
        assertTrue(calls.await("onRequestSucceded", "onRequestFailed").startsWith("onRequestFailed[500"));
        // A chat sent through the same SDK must still succeed after the failed upload.
        Kandy.getServices().getChatService().sendChat(new KandyChatMessage(ChatTest.record("bob"), "still here"), ChatTest.response(calls));
        assertEquals("onRequestSucceded[]", calls.await("onRequestSucceded", "onRequestFailed"));
    }

    @Test
    public void aFileWithoutAnExtensionTakesItsTypeFromItsNameInTheMediaStore() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note");
        Files.write(file.toPath(), "a note".getBytes("UTF-8"));
        // Registering the provider under the authority "media" makes media store queries during
        // createFile reach MediaStoreFiles.
        Robolectric.setupContentProvider(MediaStoreFiles.class, "media");
        // The path is static because Robolectric, not the test, creates the provider instance.
        MediaStoreFiles.path = file.getPath();
        IKandyFileItem item = KandyMessageBuilder.createFile("note", Uri.fromFile(file));
        // The item must take the provider's name, note.txt, and a type that matches that name's
        // extension.
        assertEquals("note.txt text/plain", item.getDisplayName() + " " + item.getMimeType());
    }

    /** The device's media store, which knows one file by its path: note.txt. */
    public static class MediaStoreFiles extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query answers with one column, _display_name. A row comes only when the first
            // selection argument equals path, so any other file finds nothing.
            MatrixCursor rows = new MatrixCursor(new String[] {"_display_name"});
            if (args != null && args[0].equals(path)) {
                rows.addRow(new Object[] {"note.txt"});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update change nothing, and getType knows no type; only query is
            // used here.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** An item for the uploaded content, to be downloaded to the file. */
    private static IKandyFileItem stored(IKandyFileItem upload, File to) {
        // Only the server UUID is carried over, so the download fetches the uploaded content but
        // writes it to the given file.
        FileMessageData item = new FileMessageData();
        item.setServerUUID(upload.getServerUUID());
        item.setLocalDataUri(Uri.fromFile(to));
        return item;
    }
}
