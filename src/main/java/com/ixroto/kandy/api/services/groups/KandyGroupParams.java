package com.ixroto.kandy.api.services.groups;

import android.net.Uri;

import com.ixroto.kandy.api.services.chats.IKandyImageItem;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.response.ImageHolder;

/**
 * <pre>
 * This class contains all {@link IKandyGroup} parameters that used for creating {@link IKandyGroup} object.
 * </pre>
 */
public class KandyGroupParams extends ImageHolder {

    private static final String TAG = "KandyGroupParams";

    /**
     * These accessors read and write mImage, mName and mImageUri, which are inherited from
     * ImageHolder. The group name and image are held there, not in this class.
     */
    public IKandyImageItem getGroupImage() {
        return mImage;
    }

    public String getGroupName() {
        return mName;
    }

    public Uri getImageUri() {
        return mImageUri;
    }

    /**
     * @param image
     *              - {@link IKandyImageItem}.
     */
    public void setGroupImage(IKandyImageItem image) {
        mImage = image;
    }

    /**
     * @param imageUri
     *                 - {@link Uri}.
     * @throws KandyIllegalArgumentException
     */
    public void setGroupImageUri(Uri imageUri) throws KandyIllegalArgumentException {
        // Delegates to the inherited setter, which is where the declared
        // KandyIllegalArgumentException comes from.
        setImageUri(imageUri);
    }

    /**
     * @param name
     *             - group chat name.
     */
    public void setGroupName(String name) {
        this.mName = name;
    }
}
