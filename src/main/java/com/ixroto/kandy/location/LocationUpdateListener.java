/*
 * Marker interface that adds nothing to the platform LocationListener.
 */
package com.ixroto.kandy.location;

import android.location.LocationListener;

public interface LocationUpdateListener extends LocationListener {
}
