/*
 * Downloads a URL with a shared OkHttp client and streams the body into a file named by the
 * caller. It throws IOException for a failed call, a non-success status or a missing body, and
 * saveImage is a second name for download.
 */
package com.calroria.rbe.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves an image from a URL to a file. It blocks, so it runs off the UI thread.
 */
public class ImageDownloader {
    /**
     * One client serves all calls, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(String url, String fileName) throws IOException {
        // try-with-resources closes the response on every path, which frees its connection.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code() + " " + url);
            }
            File file = new File(fileName);
            // The file is created or overwritten; a missing parent directory fails here with an
            // IOException.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /** The same as download. */
    public static void saveImage(String url, String fileName) throws IOException {
        download(url, fileName);
    }
}
