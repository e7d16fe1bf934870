/*
 * Receives the active NetworkInfo after a connectivity change, which may be null.
 */
package com.ixroto.kandy.network;

import android.net.NetworkInfo;

public interface NetworkStateListener {

    void onNetworkStateChanged(NetworkInfo networkInfo);
}
