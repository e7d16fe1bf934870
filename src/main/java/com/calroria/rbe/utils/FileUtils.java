/*
 * Reads a whole file into memory by path.
 */
package com.calroria.rbe.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** File helpers. */
public class FileUtils {
    /** The file's bytes; none when it is missing or can't be read. */
    public static byte[] readBytes(Context context, String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            AppLogger.logInfo("readBytes " + path + ": " + e);
            return new byte[0];
        }
    }
}
