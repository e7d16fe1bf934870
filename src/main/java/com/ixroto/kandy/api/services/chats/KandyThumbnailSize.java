/*
 * Thumbnail sizes whose toString gives the lowercase name, for example MEDIUM gives "medium".
 */
package com.ixroto.kandy.api.services.chats;

import java.util.Locale;

public enum KandyThumbnailSize {
    SMALL,
    MEDIUM,
    LARGE;

    @Override
    public final String toString() {
        return name().toLowerCase(Locale.US);
    }
}
