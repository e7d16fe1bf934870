package com.ixroto.kandy.api.services.chats;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.common.ConnectionType;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.chat.data.ChatDownloadPathBuilder;
import com.ixroto.kandy.storage.FileSystem;

import java.io.File;

/**
 * Service settings related to {@link IKandyChatService}
 *
 */
public class KandyChatSettings {

    public static final int MESSAGE_TEXT_MAX_SIZE = 1;
    /**
     * This is both the default media max size and the upper bound enforced by setMediaMaxSize.
     */
    public static final int MESSAGE_MEDIA_MAX_SIZE = 20;
    public static final KandyThumbnailSize DEFAULT_AUTO_DOWNLOAD_THUMBNAIL_SIZE = KandyThumbnailSize.MEDIUM;
    /**
     * A relative folder under the storage root. Because getSimpleName gives "Kandy", this becomes
     * Kandy/media with the platform separator.
     */
    private static final String MESSAGE_MEDIA_FOLDER = Kandy.class
            .getSimpleName() + File.separator + "media";
    private File downloadMediaPath;
    private boolean smsInviteEnabled;
    private int mediaMaxSize;
    private IKandyChatDownloadPathBuilder downloadMediaPathBuilder;
    private ConnectionType autoDownloadMediaConnectionType;
    private KandyThumbnailSize autoDownloadThumbnailSize;

    /**
     * Constructs chat service settings
     */
    public KandyChatSettings() {
        // If storage returns no folder, both the path and the builder stay null, but the remaining
        // defaults below are still applied.
        File downloadMediaPath = getDefaultDownloadMediaPath();
        if (downloadMediaPath != null) {
            this.downloadMediaPathBuilder = new ChatDownloadPathBuilder(
                    downloadMediaPath);
            this.downloadMediaPath = downloadMediaPath;
        }
        this.mediaMaxSize = MESSAGE_MEDIA_MAX_SIZE;
        this.autoDownloadMediaConnectionType = ConnectionType.WIFI;
        this.autoDownloadThumbnailSize = DEFAULT_AUTO_DOWNLOAD_THUMBNAIL_SIZE;
    }

    private File getDefaultDownloadMediaPath() {
        return FileSystem.getInstance().getStorageFile(MESSAGE_MEDIA_FOLDER);
    }

    /**
     *
     * Get thumbnail size which will be downloaded automatically on media message reception.
     * @return The actual thumbnail size, default is _MEDIUM_
     */
    public KandyThumbnailSize getAutoDownloadThumbnailSize() {
        return autoDownloadThumbnailSize;
    }

    /**
     * There is no null check, so a null size is stored as given.
     */
    public void setAutoDownloadThumbnailSize(
            KandyThumbnailSize autoDownloadThumbnailSize) {
        this.autoDownloadThumbnailSize = autoDownloadThumbnailSize;
    }

    /**
     * Get connection type which will be used for automatic downloading of media
     * files received from other user. See description of
     * {@link ConnectionType} for details.
     *
     * @return The actual type, default is {@link ConnectionType#WIFI}
     */
    public ConnectionType getAudoDownloadMediaConnectionType() {
        return this.autoDownloadMediaConnectionType;
    }

    /**
     * There is no null check, so a null type is stored as given.
     */
    public void setAutoDownloadMediaConnectionType(
            ConnectionType autoDownloadMediaConnectionType) {
        this.autoDownloadMediaConnectionType = autoDownloadMediaConnectionType;
    }

    /**
     * Get target folder where media files will be downloaded to.
     *
     *
     * @return The actual folder path
     */
    public File getDownloadMediaPath() {
        return downloadMediaPath;
    }

    /**
     * Set target folder where media files will be downloaded to.
     *
     * @param downloadMediaPath
     *            folder path if the given path is not a folder exception is
     *            thrown
     */
    public void setDownloadMediaPath(File downloadMediaPath) {
        // isFile is false for a path that does not exist yet, so a missing folder is accepted. A
        // null argument throws NullPointerException at this call.
        if (downloadMediaPath.isFile())
            throw new IllegalArgumentException(
                    "Invalid path, may be path to file and not to direcotory");
        this.downloadMediaPath = downloadMediaPath;
        // The builder is replaced together with the path, so the two stay in step.
        this.downloadMediaPathBuilder = new ChatDownloadPathBuilder(
                downloadMediaPath);
    }

    /**
     * This overload replaces only the builder, so getDownloadMediaPath keeps returning the
     * previous folder.
     */
    public void setDownloadMediaPath(
            IKandyChatDownloadPathBuilder downloadPathBuilder) {
        if (downloadPathBuilder == null)
            throw new IllegalArgumentException(
                    "Invalid path, may be path to file and not to direcotory");
        this.downloadMediaPathBuilder = downloadPathBuilder;
    }

    /**
     * Get maximum allowed media file size for original media message sent
     * to another client.
     *
     * @return The actual max size
     */
    public int getMediaMaxSize() {
        return mediaMaxSize;
    }

    /**
     * Set maximum allowed media file size for original media message sent
     * to another client.
     *
     * @param mediaMaxSize
     *            The maximum allowed message size
     */
    public void setMediaMaxSize(int mediaMaxSize)
            throws KandyIllegalArgumentException {

        // Accepts 0 through 20 inclusive. For example, 20 is stored, while 21 or -1 throws and
        // leaves the previous value in place.
        if (mediaMaxSize < 0 || mediaMaxSize > MESSAGE_MEDIA_MAX_SIZE) {
            throw new KandyIllegalArgumentException(
                    "Media max size exceeded");
        }

        this.mediaMaxSize = mediaMaxSize;

    }

    /**
     * Get sms invite feature
     *
     * @return The actual sms invite feature
     */
    public boolean isSmsInviteEnabled() {
        return smsInviteEnabled;
    }

    /**
     * Set sms invite feature
     *
     * @param smsInviteEnabled
     *            whether the sms invite feature is enabled
     */
    public void setSmsInviteEnabled(boolean smsInviteEnabled) {
        this.smsInviteEnabled = smsInviteEnabled;
    }

    /**
     * This is null when the constructor found no storage folder and no setter has run since.
     */
    public IKandyChatDownloadPathBuilder getDownloadMediaPathBuilder() {
        return downloadMediaPathBuilder;
    }
}
