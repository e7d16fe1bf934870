/*
 * Maps a message's sender, recipient, item and thumbnail flag to a local download file, and also
 * supplies an upload location.
 */
package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.services.calls.KandyRecord;

import java.io.File;

public interface IKandyChatDownloadPathBuilder {

    public File downloadAbsolutPath(KandyRecord sender, KandyRecord recipient, IKandyFileItem item, boolean isThumbnail);

    public File uploadAbsolutePath();
}
