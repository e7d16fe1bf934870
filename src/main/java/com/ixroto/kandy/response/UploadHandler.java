package com.ixroto.kandy.response;

import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;

/**
 * A handler derived from {@link SuccessResponseHandler} that keeps
 * the {@link KandyUploadProgressListener} of an upload.
 *
 */
public final class UploadHandler extends SuccessResponseHandler {

    /**
     * This is the same object passed to the base class. It is kept with its upload type so
     * getListener can return it without a cast.
     */
    private KandyUploadProgressListener uploadListener;

    /**
     * Creates a new upload handler which will use the given listener
     *
     * @param listener the listener that will receive notification about uploading progress
     */

    public UploadHandler(KandyUploadProgressListener listener) {
        super(listener);
        uploadListener = listener;
    }

    /**
     * Returns the associated listener.
     *
     * @return listener associated this handler
     */
    public final KandyUploadProgressListener getListener() {
        return uploadListener;
    }
}
