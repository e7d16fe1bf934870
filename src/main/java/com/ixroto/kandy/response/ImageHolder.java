/*
 * Holds an image Uri and the image item built from it, using a sentinel Uri to request removal of
 * the image.
 */
package com.ixroto.kandy.response;

import android.net.Uri;

import com.ixroto.kandy.api.services.chats.IKandyImageItem;
import com.ixroto.kandy.api.services.chats.KandyMessageBuilder;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.chat.data.media.ImageMessageData;

public class ImageHolder {
    protected Uri mImageUri;

    protected IKandyImageItem mImage;

    protected String mName;

    /**
     * Sentinel compared with equals in setImageUri; passing it selects a blank image item instead
     * of building one from the Uri.
     */
    public static final Uri REMOVE_IMAGE = Uri.parse("");

    /**
     * Used as a setter method to the image
     * @param imageUri of the image we want to set
     * @throws KandyIllegalArgumentException
     */
    protected void setImageUri(Uri imageUri)throws KandyIllegalArgumentException{
        this.mImageUri = imageUri;
        if(REMOVE_IMAGE.equals(imageUri)) {
            mImage = new ImageMessageData();
            ((ImageMessageData) mImage).initDefaults();
            mImage.setServerUUID(null);
            ((ImageMessageData) mImage).resetWidth();
            ((ImageMessageData) mImage).resetOrientation();
        }else{
            // Any other Uri, including null, is handed to KandyMessageBuilder.createImage.
            mImage = KandyMessageBuilder.createImage("", imageUri);
        }
    }

}
