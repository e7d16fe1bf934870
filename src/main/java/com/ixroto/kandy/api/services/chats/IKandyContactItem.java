/*
 * File item that also exposes a contact's display name and image.
 */
package com.ixroto.kandy.api.services.chats;

import android.graphics.Bitmap;

public interface IKandyContactItem extends IKandyFileItem {

    public String getContactDisplayName();

    public Bitmap getContactImage();
}
