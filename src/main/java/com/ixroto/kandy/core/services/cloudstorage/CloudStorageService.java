/*
 * Moves the file content of chat media between the device and the Kandy host: it downloads
 * thumbnails and content, uploads local files and cancels running transfers. Each operation checks
 * its input first and reports a rejection through the optional listener's onRequestFailed with a
 * numeric code. Otherwise it builds a RequestConfig carrying the user access token and content
 * UUID and hands it, with a response handler, to HttpClient, which reports the result
 * asynchronously. The message-based methods only unwrap the message's media item and delegate to
 * the file-based ones. Uploads and content downloads pass the item's server UUID to HttpClient,
 * and NetworkWatcher uses the same UUID to refuse a second transfer of that item.
 */
package com.ixroto.kandy.core.services.cloudstorage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.chats.IKandyFileItem;
import com.ixroto.kandy.api.services.chats.IKandyMessage;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyMessageMediaItemType;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.chats.KandyTransferState;
import com.ixroto.kandy.api.services.common.ConnectionType;
import com.ixroto.kandy.api.services.common.KandyResponseCancelListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.chat.data.TransferProgress;
import com.ixroto.kandy.chat.data.media.FileMessageData;
import com.ixroto.kandy.response.FileDownloadHandler;
import com.ixroto.kandy.response.UploadHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.NetworkWatcher;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.services.core.ChatCoreService;
import com.ixroto.kandy.network.Reachability;
import com.ixroto.kandy.storage.FileSystem;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance.
 */
public final class CloudStorageService implements CloudStorageListenerSet {

    /**
     * Assigned only on the first getInstance call and never reset, so every caller shares one
     * object.
     */
    private static CloudStorageService instance = null;

    /**
     * Path to thumbnail API.
     */
    private static final String THUMBNAIL_PATH = KandyConfig.version +
            "/devices/content/thumbnail";

    /**
     * Content download path; it is the same string as UPLOAD_PATH, and the two operations are told
     * apart by the HttpClient method called on it (downloadContent versus upload).
     */
    public static final String CONTENT_PATH = KandyConfig.version + "/devices/content";

    /**
     * Path to content API.
     */
    private static final String UPLOAD_PATH= KandyConfig.version +
            "/devices/content";

    /**
     * Constructor
     */
    private CloudStorageService() {
        // Just to prevent from creating an object explicitly.
        KandyLog.d("KandyCloudStorageService", "initialize KandyCloudStorageService");
    }

    /**
     * Builds the GET parameters shared by thumbnail and content downloads: a RequestConfig
     * carrying the user access token, an optional content_type and the required content_uuid.
     * contentUUID must not be null, since its toString is always called.
     */
    private static RequestConfig createContentQuery(final UUID contentUUID,
                                                    final KandyMessageMediaItemType type) {
        String token = AccessTokenProvider.getAccessToken(AccessTokenProvider.AccessTokenType.USER);
        String deviceId = KandyCore.getInstance().getStoreModule().getUser()
                .getKandyDeviceId();
        RequestConfig query = AccessTokenProvider.createRequestConfig(token);
        if (type != null) {
            query.addParam("content_type", type.name().toLowerCase(Locale.US));
        }
        query.addParam("content_uuid", contentUUID.toString());
        return query ;
    }

    /**
     * Returns the singleton instance of the CloudStorageService.
     *
     * @return CloudStorageService a singleton instance of this class
     */
    public static synchronized CloudStorageService getInstance() {
        // The method is synchronized so that two threads racing on the first call cannot create
        // two instances.
        if (instance == null) {
            instance = new CloudStorageService();
        }
        return instance ;
    }

    /**
     * Starts download thumbnail of media content.
     *
     * @param media IKandyFileItem model whose thumbnail is downloaded
     * @param size describes the required thumbnail size. Description of possible
     *             size takes place in {@link KandyThumbnailSize}.
     * @param listener KandyResponseProgressListener returns a result asynchronously
     */
    @Override
    public void downloadFileThumbnail(final IKandyFileItem media,
                                      final KandyThumbnailSize size,
                                      final KandyResponseProgressListener listener) {
        // A null item is rejected with code 60001 and nothing is sent; the listener is optional
        // here, and each direct call to it is guarded by a null check.
        if(media == null) {
            KandyLog.w("KandyCloudStorageService", "downloadKandyFileThumbnail: " +
                    60001 + " Invalid argument: " +
                    "KandyMessage parameter is null");
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument: KandyMessage parameter is null");
            }
        } else {
            // Falls back to the data URI when there is no thumbnail URI, so the thumbnail is then
            // written to the data file's location, or to the cache directory when that file exists.
            Uri localUri = media.getLocalThumbnailUri();
            if (localUri == null) {
                localUri = media.getLocalDataUri();
            }
            File localFile = FileSystem.getInstance().toFile(localUri);
            // This tests the thumbnail URI again rather than localUri, because localUri may now
            // hold the data URI. When the data file already exists on disk, the thumbnail goes to
            // a cache file named thumbnail_<serverUUID> instead, so the existing data file is not
            // used as the destination.
            if (media.getLocalThumbnailUri() == null && localFile != null && localFile.exists()) {
                localFile = new File(Kandy.getApplicationContext().getCacheDir(),
                        "thumbnail_" + media.getServerUUID());
            }
            // Prepares the destination's directories before the request is issued, because the
            // handler receives only the caller's listener and this File.
            FileSystem.getInstance().makeDirs(localFile);
            RequestConfig query = createContentQuery(media.getServerUUID(), media
                    .getMediaItemType());
            // size must not be null; its toString form becomes thumbnail_size, alongside the
            // content_type and content_uuid from createContentQuery.
            query.addParam("thumbnail_size", size.toString());
            KandyLog.d("KandyCloudStorageService", "downloadKandyFileThumbnail() - HttpGetQuery: "
                    + query.toQueryString());

            // The caller's listener goes to the handler unwrapped, so unlike downloadFile no
            // transfer state is copied onto media, and no in-progress check or server UUID is
            // involved in this request.
            FileDownloadHandler fileDownloadHandler =
                    new FileDownloadHandler(listener, localFile);
            HttpClient.download(KandyGlobalSettings.getInstance().getKandyHostURL(),
                    THUMBNAIL_PATH, query, fileDownloadHandler);
        }
    }


    /**
     * Cancels currently pending or executing file transfer operation for the
     * specific local media.
     *
     * @param mediaItem IKandyFileItem model which contains file data.
     * @param listener KandyResponseCancelListener returns a result asynchronously
     */
    @Override
    public void cancelFileTransfer(final IKandyFileItem mediaItem,
                                   final KandyResponseCancelListener listener) {
        if (mediaItem == null) {
            KandyLog.w("KandyCloudStorageService",
                    "cancelMediaTransfer: " + 60001 +
                            " Invalid argument: " + "IKandyFileItem parameter is null");
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument: IKandyFileItem parameter is null");
            }
        } else {
            // The cancel is routed by server UUID, the same value uploadFile and downloadFile pass
            // to HttpClient when they start a transfer, and the listener is handed over to receive
            // the result.
            HttpClient.cancelTransfer(mediaItem.getServerUUID(), listener);
        }
    }

    /**
     * Starts upload operation for the specific {@link FileMessageData}
     *
     * @param mediaItem the IKandyFileItem model of item for upload.
     * @param listener the KandyUploadProgressListener update the progress of request and returns
     *                 a result asynchronously.
     */
    @Override
    public void uploadFile(final IKandyFileItem mediaItem,
                           final KandyUploadProgressListener listener) {
        if (mediaItem == null) {
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument");
            }
        } else {


            // mediaItem must be a FileMessageData, because the cast throws ClassCastException for
            // any other IKandyFileItem implementation. The checks run in a fixed order (null, size
            // limit, local path, duplicate), and the first one that fails decides the error code.
            final FileMessageData localMedia = (FileMessageData) mediaItem;
            boolean isOversize = localMedia.isOverSizeLimit();
            // Oversized files fail with 602 before any path or network work is done.
            if (isOversize) {

                if (listener != null) {
                    listener.onRequestFailed(602,
                            "Media max size exceeded");
                }
            } else {
                Uri localUri = localMedia.getLocalDataUri();
                // Both the URI and its path are required, since that path is what becomes the
                // uploaded File below.
                if (localUri == null || localUri.getPath() == null) {
                    if (listener != null) {
                        listener.onRequestFailed(60001,
                                "Invalid argument");
                    }
                } else {
                    UUID serverUUID = localMedia.getServerUUID();
                    // If a transfer is already in progress for this server UUID, the call fails
                    // with 10003 instead of starting a second one.
                    boolean isAlreadyUploading = NetworkWatcher.getInstance().isTransferInProgress(serverUUID);
                    if (isAlreadyUploading) {
                        if (listener != null) {
                            listener.onRequestFailed(
                                    10003,
                                    "The message already uploading");
                        }
                        KandyLog.d("KandyCloudStorageService", "downloadKandyFile: " +
                                "isAlreadyDownloading(): " + serverUUID.toString());

                    } else {
                        // contentUUID is the same value as serverUUID and is sent as content_uuid.
                        UUID contentUUID = localMedia.getServerUUID();
                        String contentType = localMedia.getMimeType();
                        String token = AccessTokenProvider
                                .getAccessToken(AccessTokenProvider.AccessTokenType.USER);
                        String deviceId = KandyCore.getInstance().getStoreModule().getUser()
                                .getKandyDeviceId();
                        RequestConfig query = AccessTokenProvider.createRequestConfig(token);
                        if (contentType != null) {
                            // Unlike createContentQuery, the upload sends the item's MIME type,
                            // lowercased, so "Image/PNG" becomes "image/png"; a null MIME type
                            // leaves content_type out.
                            query.addParam("content_type", contentType.toLowerCase(Locale.US));
                        }
                        query.addParam("content_uuid", contentUUID.toString());
                        // The wrapper listener records each event on localMedia before forwarding
                        // it, so the item's transfer state is already current when the caller's
                        // listener runs.
                        UploadHandler uploadHandler = new UploadHandler(
                                new KandyUploadProgressListener() {
                                    @Override
                                    public void onProgressUpdate(IKandyTransferProgress progress) {
                                        // The progress object is stored as is, so the handler must
                                        // supply a TransferProgress or this cast throws.
                                        localMedia.setTransferProgress((TransferProgress) progress);
                                        if (listener != null) {
                                            listener.onProgressUpdate(progress);
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed(int errorCode, String error) {
                                        // The item is marked FAILED, then the failure code and
                                        // text are forwarded unchanged.
                                        localMedia.getTransferProgress()
                                                .setState(KandyTransferState.FAILED);
                                        if (listener != null) {
                                            listener.onRequestFailed(errorCode, error);
                                        }
                                    }

                                    @Override
                                    public void onRequestSucceded() {
                                        // Marks the item COMLETED before the caller is told of
                                        // success.
                                        localMedia.getTransferProgress()
                                                .setState(KandyTransferState.COMLETED);
                                        if (listener != null) {
                                            listener.onRequestSucceded();
                                        }
                                    }
                                });

                        // serverUUID is the value later checked by isTransferInProgress and passed
                        // by cancelFileTransfer for this item; the File is rebuilt from the data
                        // URI path checked above.
                        HttpClient.upload(serverUUID, KandyGlobalSettings.getInstance().getKandyHostURL(),
                                UPLOAD_PATH,
                                query, new File(localMedia.getLocalDataUri().getPath()),
                                uploadHandler);
                    }
                }
            }
        }
    }

    /**
     * Starts download the file content to the local storage. Downloading happened asynchronously.
     *
     * @param media IKandyFileItem interface which contains model for downloading.
     * @param skipPolicy when "true" means download will start ignoring
     *                         auto-download media policy.
     * @param listener will raise progress if downloading in progress and the
     *                 proper state if downloading failed or succeeded.
     */
    @Override
    public void downloadFile(final IKandyFileItem media,
                             final boolean skipPolicy,
                             final KandyResponseProgressListener listener) {
        // Null items fail with 60001 before the download policy is consulted.
        if (media == null) {
            KandyLog.w("KandyCloudStorageService", "downloadKandyFile: " +
                    60001 +
                    " Invalid argument: " + "IKandyFileItem parameter is null");
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument: IKandyFileItem parameter is null");
            }
        } else {
            // With skipPolicy true, both the connection policy and the storage-permission check
            // below are bypassed.
            if (!skipPolicy) {
                boolean isAllowed;
                ConnectionType allowedConnection = ChatCoreService.getInstance()
                        .getSettings().getAudoDownloadMediaConnectionType();
                ConnectionType connectedVia = Reachability.getInstance().getConnectionType();
                // Maps the auto-download setting to the current connection: ALL accepts MOBILE or
                // WIFI, MOBILE and WIFI each accept only themselves, and any other setting value
                // refuses. For example, a WIFI setting while connected over MOBILE gives false.
                switch (allowedConnection) {
                    case ALL:
                        isAllowed = connectedVia == ConnectionType.MOBILE ||
                                connectedVia == ConnectionType.WIFI;
                        break;
                    case MOBILE:
                        isAllowed = connectedVia == ConnectionType.MOBILE;
                        break;
                    case WIFI:
                        isAllowed = connectedVia == ConnectionType.WIFI;
                        break;
                    default:
                        isAllowed = false;
                }
                /// added for Android 6+ security
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API level 23 and above, a download the policy allows is still refused
                    // unless WRITE_EXTERNAL_STORAGE has been granted at run time.
                    if (isAllowed && Kandy.getApplicationContext().checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)
                        isAllowed = false;
                }
                // A refused download fails with 10002 and returns before any duplicate check or
                // request is made.
                if (!isAllowed) {
                    if (listener != null) {
                        listener.onRequestFailed(10002,
                                "Failed to downlaod media with " +
                                        "error: Your download policy isn't allow. " +
                                        "see KandyChatSettings.java for more details ");
                    }
                    return;
                }
            }

            // Like uploadFile, this requires media to be a FileMessageData; a download for a UUID
            // already in transfer then fails with 10003.
            UUID serverUUID = ((FileMessageData) media ).getServerUUID();
            boolean isAlreadyDownloading = NetworkWatcher.getInstance().isTransferInProgress(serverUUID);
            if (isAlreadyDownloading) {
                if (listener != null) {
                    listener.onRequestFailed(10003,
                            "The message already downloading");
                }
                KandyLog.d("KandyCloudStorageService", "downloadKandyFile: isAlreadyDownloading(" +
                        "): " + serverUUID.toString());
            } else {
                // Content is downloaded straight to the item's own data URI; unlike thumbnails,
                // there is no cache fallback.
                Uri localDataUri = media.getLocalDataUri();
                File localFile = FileSystem.getInstance().toFile(localDataUri);
                FileSystem.getInstance().makeDirs(localFile);
                RequestConfig query = createContentQuery(serverUUID,
                        media.getMediaItemType());
                KandyLog.i("KandyCloudStorageService", "downloadKandyFile() - HttpGetQuery: " +
                        query.toQueryString());
                // Only progress updates touch the item: the state from each update is copied onto
                // media's transfer progress, while failure and success are forwarded to the caller
                // unchanged.
                FileDownloadHandler fileDownloadHandler =
                        new FileDownloadHandler(new KandyResponseProgressListener() {
                            @Override
                            public void onRequestFailed(int error, String status) {
                                if (listener != null) {
                                    listener.onRequestFailed(error, status);
                                }
                            }

                            @Override
                            public void onProgressUpdate(IKandyTransferProgress progress) {
                                media.getTransferProgress().setState(progress.getState());
                                if (listener != null) {
                                    listener.onProgressUpdate(progress);
                                }
                            }

                            @Override
                            public void onRequestSucceded(Uri uri) {
                                if (listener != null) {
                                    listener.onRequestSucceded(uri);
                                }
                            }
                        }, localFile);
                // serverUUID is the same value cancelFileTransfer later passes to
                // HttpClient.cancelTransfer.
                HttpClient.downloadContent(serverUUID, KandyGlobalSettings.getInstance().getKandyHostURL(),
                        CONTENT_PATH, query, fileDownloadHandler);
            }
        }
    }

    /**
     * @see #downloadFileThumbnail(IKandyFileItem, KandyThumbnailSize,
     *  KandyResponseProgressListener)
     */
    @Override
    public void downloadMessageThumbnail(final IKandyMessage message,
                                          final KandyThumbnailSize size,
                                          final KandyResponseProgressListener listener) {
        // A null message fails with 60001; otherwise the message's media item goes to
        // downloadFileThumbnail, which itself rejects a null item with the same code.
        if(message == null) {
            KandyLog.w("KandyCloudStorageService", "downloadKandyFileThumbnail: " +
                    60001 + " Invalid argument: " +
                    "KandyMessage parameter is null");
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument: KandyMessage parameter is null");
            }
        } else {
            downloadFileThumbnail((IKandyFileItem)message.getMediaItem(), size, listener);
        }
    }

    /**
     * @see #cancelFileTransfer(IKandyFileItem, KandyResponseCancelListener)
     */
    @Override
    public void cancelMessageTransfer(IKandyMessage message, KandyResponseCancelListener listener) {
        if (message == null) {
            KandyLog.w("KandyCloudStorageService", "cancelMediaTransfer: " +
                    60001 + " Invalid argument: " +
                    "KandyMessage parameter is null");
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument: KandyMessage parameter is null");
            }
        } else {
            // Here and in uploadMessageFile, the media item is cast to FileMessageData; a null
            // item passes the cast and is then rejected by the file-based method.
            cancelFileTransfer((FileMessageData)message.getMediaItem(), listener);
        }
    }

    /**
     * @see #uploadFile(IKandyFileItem, KandyUploadProgressListener)
     */
    @Override
    public void uploadMessageFile(IKandyMessage message, KandyUploadProgressListener listener) {
        if (message == null){
            KandyLog.w("KandyCloudStorageService", "uploadKandyFile: " +
                    60001 + " Invalid argument: " +
                    "KandyMessage parameter is null");
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument: KandyMessage parameter is null");
            }
        } else {
            uploadFile((FileMessageData)message.getMediaItem(), listener);
        }
    }

    /**
     * @see #downloadFile(IKandyFileItem, boolean, KandyResponseProgressListener)
     */
    @Override
    public void downloadMessageFile(final IKandyMessage message,
                             final boolean skipPolicy,
                             final KandyResponseProgressListener listener) {
        if (message == null) {
            KandyLog.w("KandyCloudStorageService", "downloadKandyFile: " +
                    60001 +
                    " Invalid argument: " + "KandyMessage parameter is null");
            if (listener != null) {
                listener.onRequestFailed(60001,
                        "Invalid argument: KandyMessage parameter is null");
            }
        } else {
            downloadFile((IKandyFileItem)message.getMediaItem(), skipPolicy, listener);
        }
    }

}
