/*
 * Media item whose content is a single Android Location.
 */
package com.ixroto.kandy.api.services.chats;

import android.location.Location;

public interface IKandyLocationItem extends IKandyMediaItem {

    public Location getLocation();
}
