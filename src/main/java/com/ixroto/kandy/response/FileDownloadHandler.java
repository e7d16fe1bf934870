/*
 * Writes a downloaded byte stream to a given file while reporting progress to a
 * KandyResponseProgressListener. readStream copies the stream in 1024-byte chunks, updates one
 * shared TransferProgress and notifies the listener whenever the whole-number percentage changes.
 * If the calling thread is interrupted, the copy is canceled, the partial file is deleted and
 * failure is reported; I/O errors report failure with their own codes. Success with the file's Uri
 * is reported only after a finished copy, and JSON parsing is not supported.
 */
package com.ixroto.kandy.response;

import android.net.Uri;

import com.ixroto.kandy.api.services.chats.KandyTransferState;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.chat.data.TransferProgress;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class FileDownloadHandler extends SuccessResponseHandler {
    private File file;

    /**
     * Same object as the base listener, kept with its progress-listener type so progress and Uri
     * results need no cast.
     */
    private KandyResponseProgressListener progressListener;

    /**
     * One TransferProgress instance is mutated and sent for every update, so the listener receives
     * the same object each time.
     */
    private TransferProgress progress;

    public FileDownloadHandler(KandyResponseProgressListener listener, File file) {
        super(listener);
        this.file = file;
        progressListener = listener;
        progress = new TransferProgress();
    }

    /**
     * Used for read a stream to a file.
     * 70001 - Download canceled.
     * 10000 - file not found
     * 10001 - File downloading failed.
     *
     * @param inputStream Input stream.
     * @param size        Expected number of bytes.
     */

        @Override
    public final void readStream(InputStream inputStream,long size) {
        Uri uri = null;
        // The expected size is recorded first and is the denominator of every percentage below.
        progress.setByteExpected(size);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Starting at -1 ensures the first chunk always triggers an update, even at 0 percent.
            int percentage = -1;
            float total = 0;

            // InputStream.read returns -1 at end of stream, which ends the loop.
            for (int numBytesRead; (numBytesRead = inputStream.read(buffer)) > 0; ) {
                // The interrupt flag is checked before each chunk is written, so cancellation
                // takes effect between chunks; the flag is only read, not cleared.
                if(Thread.currentThread().isInterrupted()){
                    KandyLog.d("KandyFileResponseHandler", "parseResponse:read: interrupted download thread was interrupted ");
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();

                    // The canceled state is sent before the failure callback, and whether the
                    // partial file was deleted is appended to the failure reason.
                    progress.setState(KandyTransferState.CANCELED);

                    progressListener.onProgressUpdate(progress);

                    String status;
                    if(file.delete()) {
                        status = "File deleted successfully";
                    }else{
                        status = "Failed to delete the file";
                    }
                    progressListener.onRequestFailed(70001, "Download canceled " + status);

                    return;
                }
                outputStream.write(buffer, 0, numBytesRead);
                total += numBytesRead;
                // Share of expected bytes written so far. With size 4096, after 1024 bytes
                // total/size is 0.25 and pro is 25; the float total avoids integer division.
                int pro = (int) ((total / size) * 100);
                // Updates fire only when the whole-number percentage changes, so several chunks
                // within the same percent produce a single callback.
                if (percentage != pro) {
                    progress.setState(KandyTransferState.IN_PROGRESS);
                    progress.setByteTransfer((long) total);
                    progress.setProgress(pro);
                    progressListener.onProgressUpdate(progress);
                    percentage = pro;
                }
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // The Uri is created only after the stream has been copied and both streams closed.
            uri = Uri.fromFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            progressListener.onRequestFailed(10000, e.getMessage());
            return;
        } catch (IOException e) {
            e.printStackTrace();
            progressListener.onRequestFailed(10001, e.getMessage());
            return;
        } finally {
            // The finally block runs on every path, including cancellation and errors.
            // closeQuietly skips null streams and ignores close failures, so closing an already
            // closed stream here is harmless.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }

        progressListener.onRequestSucceded(uri);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public final void parseResponse2(JSONObject response) {
        // This handler takes data only through readStream, so a JSON body is rejected.
        throw new UnsupportedOperationException();
    }
}
