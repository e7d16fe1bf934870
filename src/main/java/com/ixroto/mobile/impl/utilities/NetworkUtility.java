package com.ixroto.mobile.impl.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;

/**
 * Utility class for providing the network state.
 * 
 */
public class NetworkUtility {

    private static NetworkUtility instance;

    private NetworkUtility() {

    }

    /**
     * Gets the instance of the NetworkUtility.
     * 
     * @return NetworkUtility instance.
     */
    public static NetworkUtility getInstance() {
        if (instance == null) {
            instance = new NetworkUtility();
        }
        return instance;
    }

    /**
     * Sets the instance from external (tests, etc.)
     * 
     * @param _instance
     */
    public static void setInstance(NetworkUtility _instance) {
        // Replaces the shared instance, so getInstance returns this object afterwards. Passing
        // null makes the next getInstance create a new one.
        instance = _instance;
    }

    /**
     * Checks whether the network is available or not.
     * 
     * @return true if network is available, false otherwise.
     */
    public boolean isNetworkAvailable() {
        // Globals.applicationContext must be set first, or getConnectivityManager throws a
        // NullPointerException.
        ConnectivityManager cm = getConnectivityManager();
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        LogManager.log(Constants.LogLevel.TRACE, "NetworkUtility", "has NetworkInfo?: " + (netInfo == null ? "false" : "true"));
        if (netInfo != null) {
            LogManager.log(Constants.LogLevel.TRACE, "NetworkUtility", "Active network state: " + netInfo.getState());
        }
        // No active network counts as unavailable, and so does a network that exists but is still
        // connecting or has disconnected.
        return (netInfo != null && netInfo.isConnected());
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) Globals.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
