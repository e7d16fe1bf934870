/*
 * File item that adds image width and height, orientation, date taken and an Android Location.
 */
package com.ixroto.kandy.api.services.chats;

import android.location.Location;

public interface IKandyImageItem extends IKandyFileItem {

    public long getWidth();

    public long getHeight();

    public int getOrientation();

    public long getDateTaken();

    public Location getCapturedLocation();
}
