package com.ixroto.kandy.core.services.cloudstorage;

import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;

public interface CloudStorageListenerSet {

    /**
     * Starts download thumbnail of media content.
     *
     * @param media IKandyFileItem model whose thumbnail is downloaded
     * @param size describes the required thumbnail size. Description of possible
     *             size takes place in {@link KandyThumbnailSize}.
     * @param listener KandyResponseProgressListener returns a result asynchronously
     */
    void downloadFileThumbnail(final IKandyFileItem media,
                                      final KandyThumbnailSize size,
                                      final KandyResponseProgressListener listener);

    /**
     * Cancels currently pending or executing file transfer operation for the
     * specific local media.
     *
     * @param mediaItem IKandyFileItem model which contains file data.
     * @param listener KandyResponseCancelListener returns a result asynchronously
     */
    void cancelFileTransfer(final IKandyFileItem mediaItem,
                                   final KandyResponseCancelListener listener);

    /**
     * Starts upload operation for the specific {@link IKandyFileItem}
     *
     * @param mediaItem the IKandyFileItem model of item for upload.
     * @param listener the KandyUploadProgressListener update the progress of request and returns
     *                 a result asynchronously.
     */
    void uploadFile(final IKandyFileItem mediaItem,
                           final KandyUploadProgressListener listener);

    /**
     * Starts download the file content to the local storage. Downloading happened asynchronously.
     *
     * @param media IKandyFileItem interface which contains model for downloading.
     * @param skipPolicy when "true" means download will start ignoring
     *                         auto-download media policy.
     * @param listener will raise progress if downloading in progress and the
     *                 proper state if downloading failed or succeeded.
     */
    void downloadFile(final IKandyFileItem media,
                             final boolean skipPolicy,
                             final KandyResponseProgressListener listener);

    /**
     * @see #downloadFileThumbnail(IKandyFileItem, KandyThumbnailSize,
     *  KandyResponseProgressListener)
     */
    void downloadMessageThumbnail(final IKandyMessage message,
            final KandyThumbnailSize size, final KandyResponseProgressListener listener);

    /**
     * @see #cancelFileTransfer(IKandyFileItem, KandyResponseCancelListener)
     */
    void cancelMessageTransfer(IKandyMessage message, KandyResponseCancelListener listener);

    /**
     * @see #uploadFile(IKandyFileItem, KandyUploadProgressListener)
     */
    void uploadMessageFile(IKandyMessage message, KandyUploadProgressListener listener);

    /**
     * @see #downloadFile(IKandyFileItem, boolean, KandyResponseProgressListener)
     */
    void downloadMessageFile(final IKandyMessage message,
            final boolean skipPolicy, final KandyResponseProgressListener listener);

}
