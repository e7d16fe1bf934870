package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.chats.IKandyFileItem;

import java.io.File;

/**
 * {@link IKandyGroupDownloadPathBuilder} - allows to build a customized path to file, that will contain
 * Media from message.
 * Used for download media files from chat IKandyGroup.
 */
public interface IKandyGroupDownloadPathBuilder {

    /**
     * @param message
     *          Instance of {@link KandyGroup} for which the destination path will be built.
     * @param fileItem
     *          Instance of {@link IKandyFileItem} which we want to download.
     * @param useThumbnail
     *          - boolean flag whether to include Sub folder named "thumbnail" in path or not
     *          <li>-<b>true</b>      - Thumbnails will be included in separate directory called "thumbnail"
     *          <li>-<b>false</b>     - Thumbnails will not be included
     * @return
     *          The path to file.
     */
    public File downloadAbsolutPath(KandyGroup message, IKandyFileItem fileItem, boolean useThumbnail);
}
