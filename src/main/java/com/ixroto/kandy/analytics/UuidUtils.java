/*
 * Turns server text into a UUID. It trims the text first and adds the dashes when the text is 32
 * bare hex digits. Anything unreadable gives null rather than an exception.
 */
package com.ixroto.kandy.analytics;

import java.util.UUID;

/**
 * Reads the UUIDs that the server sends, written with or without dashes.
 */
public final class UuidUtils {

    private UuidUtils() {
    }

    /**
     * @return the UUID, or null when the text is no UUID.
     */
    public static UUID parseUuid(String text) {
        if (text == null) {
            return null;
        }
        String uuid = text.trim();
        // Example: "0123456789abcdef0123456789abcdef" becomes
        // "01234567-89ab-cdef-0123-456789abcdef" (8-4-4-4-12). Text that is already dashed skips
        // this step.
        if (uuid.matches("[0-9a-fA-F]{32}")) {
            uuid = uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-" + uuid.substring(12, 16) + "-"
                    + uuid.substring(16, 20) + "-" + uuid.substring(20);
        }
        try {
            return UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static UUID fromString(String text) {
        return parseUuid(text);
    }
}
