package com.ixroto.kandy.api.storage;

import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;

/**
 * Transfers the files of the user account.<br>
 * In order to:<br>
 * 1. Upload file: upload method must be called<br>
 * 2. Download file: download method must be called.<br>
 * 3. Cancel upload/download: cancel method must be called.<br>
 */
public interface IKandyCloudStorageService
{
    /**
     * Download a media file of the object.<br>
     * The response listener will indicate whether the download succeeded, and the local file path.<br>
     * In the meantime, the progress of the download can be monitored.
     *
     * @param fileItem         A FileItem which stores the data of the transferred file.
     * @param responseListener A listener to receive the Progress, Success, Fail state
     *                         indications of the download operation, and to receive it's results.
     */
    void downloadMedia(final IKandyFileItem fileItem, final KandyResponseProgressListener responseListener);

    /**
     * Download a media file thumbnail of the object.<br>
     * The response listener will indicate whether the download succeeded, and the local file path.<br>
     * In the meantime, the progress of the download can be monitored.
     *
     * @param fileItem         A FileItem which stores the data of the transferred file.
     * @param thumbnailSize    An enum that define the preferred requested thumbnail size.<br>
     * @param responseListener A listener to receive the Progress, Success, Fail state
     *                         indications of the download operation, and to receive it's results.
     */
    void downloadMediaThumbnail(final IKandyFileItem fileItem, final KandyThumbnailSize thumbnailSize, final KandyResponseProgressListener responseListener);

    /**
     * Upload a media file of the object.<br>
     * The response listener will indicate whether the upload succeeded, and the file ID.<br>
     * In the meantime, the progress of the upload can be monitored.
     *
     * @param fileItem         A FileItem which stores the data of the transferred file that should be uploaded.
     * @param responseListener A listener to receive the Progress, Success, Fail state <br>
     *                         indications of the upload operation, and to receive it's results.
     */
    void uploadMedia(final IKandyFileItem fileItem, final KandyUploadProgressListener responseListener);

    /**
     * Cancels a specific media transfer (upload/download).
     *
     * @param fileItem         A FileItem which stores the data of the transferred file.
     * @param responseListener A listener to receive the Success, Fail state <br>
     *                         indications of the cancel operation.
     */
    void cancelMediaTransfer(final IKandyFileItem fileItem, final KandyResponseCancelListener responseListener);
}
