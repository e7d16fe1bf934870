/*
 * Gives the app one shared cloud storage service whose downloads, thumbnail downloads, uploads and
 * cancellations are forwarded to the cloud storage component of KandyCore's provider module.
 * Progress, cancellation and completion reach the app only through the listener it passes.
 * cancelMediaTransfer takes the file item that names the transfer.
 */
package com.ixroto.kandy.impl.storage;

import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;
import com.ixroto.kandy.api.storage.IKandyCloudStorageService;
import com.ixroto.kandy.core.KandyCore;

/**
 * Facade over the provider module's cloud storage component. A download asked for by the app
 * skips the automatic download policy.
 */
public final class CloudStorageServiceImpl implements IKandyCloudStorageService {

    private static CloudStorageServiceImpl instance = null;

    public static synchronized CloudStorageServiceImpl getInstance() {
        if (instance == null) {
            instance = new CloudStorageServiceImpl();
        }
        return instance;
    }

    private CloudStorageServiceImpl() {
    }

    @Override
    public void downloadMedia(IKandyFileItem fileItem, KandyResponseProgressListener listener) {
        // The literal true is the flag for a download the app asked for; the thumbnail download
        // passes no such flag.
        KandyCore.getInstance().getProviderModule().getCloudStorageService().downloadFile(fileItem, true, listener);
    }

    @Override
    public void downloadMediaThumbnail(IKandyFileItem fileItem, KandyThumbnailSize thumbnailSize,
                                       KandyResponseProgressListener listener) {
        KandyCore.getInstance().getProviderModule().getCloudStorageService().downloadFileThumbnail(fileItem, thumbnailSize, listener);
    }

    @Override
    public void uploadMedia(IKandyFileItem fileItem, KandyUploadProgressListener listener) {
        // Uploads report progress through KandyUploadProgressListener, which is a different
        // listener type from the one downloads use.
        KandyCore.getInstance().getProviderModule().getCloudStorageService().uploadFile(fileItem, listener);
    }

    @Override
    public void cancelMediaTransfer(IKandyFileItem fileItem, KandyResponseCancelListener listener) {
        KandyCore.getInstance().getProviderModule().getCloudStorageService().cancelFileTransfer(fileItem, listener);
    }
}
