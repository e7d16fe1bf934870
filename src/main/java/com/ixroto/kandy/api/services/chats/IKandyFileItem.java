/*
 * Media item backed by a file. It exposes local data and thumbnail URIs, size, extension, dates
 * and a transfer progress snapshot, plus a server UUID that can be set after the item exists.
 */
package com.ixroto.kandy.api.services.chats;

import android.net.Uri;

import com.ixroto.kandy.chat.data.TransferProgress;

import java.util.UUID;

public interface IKandyFileItem extends IKandyMediaItem {

    public String getTitle();

    public String getDisplayName();

    public long getMediaSize();

    public Uri getLocalDataUri();

    public Uri getLocalThumbnailUri();

    public String getFileExtension();

    public long getDateAdded();

    public long getDateModified();

    public void setServerUUID(UUID serverUUID);

    public UUID getServerUUID();

    public TransferProgress getTransferProgress();
}
