/*
 * Answers questions about the active network and manages one NetworkStateReceiver that all
 * registered listeners share. The static helpers read the active NetworkInfo from
 * ConnectivityManager on every call. The singleton keeps its own listener set next to the
 * receiver's set so it can tell when the last listener is gone. registerListener creates and
 * registers the receiver, with the action that matches the SDK level, on first use, and
 * unregisterListener tears it down once its set is empty.
 */
package com.ixroto.kandy.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.common.ConnectionType;
import com.ixroto.kandy.api.utils.KandyLog;

public final class Reachability {

    private static Reachability instance = null;

    private NetworkStateReceiver receiver;

    /**
     * Mirrors the receiver's listeners and decides when the receiver is torn down. Since it is a
     * set, a listener registered twice is removed by a single unregister.
     */
    private final Set<NetworkStateListener> listeners = new HashSet<NetworkStateListener>();

    private Reachability() {

        KandyLog.d("KandyReachability", "initialize KandyReachability");
    }

    public static synchronized Reachability getInstance() {
        if (instance == null) {
            instance = new Reachability();
        }
        return instance;
    }

    /**
     * Returns null when no network is active.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();

    }

    /**
     * Any exception raised while querying is logged and reported as not connected.
     */
    public static boolean isNetworkConnected() {
        boolean isNetworkConnected = false;
        try {
            NetworkInfo activeNetwork = getActiveNetworkInfo(Kandy.getApplicationContext());
            if (activeNetwork != null) {
                isNetworkConnected = activeNetwork.isConnected();
                // A DISCONNECTED network whose detailed state is BLOCKED is still reported as
                // connected, so blocked access is not treated as being offline.
                if (Build.VERSION.SDK_INT >= 14 && NetworkInfo.State.DISCONNECTED == activeNetwork.getState()) {
                    if (activeNetwork.getDetailedState() == NetworkInfo.DetailedState.BLOCKED) {
                        KandyLog.i("KandyReachability", "Network access blocked somehow. Setting NetworkStatus is connected for further usage");
                        isNetworkConnected = true;
                    }
                }
            }
        }
        catch (Exception e) {
            KandyLog.e("KandyReachability", "Unexpected error", e);
        }
        return isNetworkConnected;
    }

    public static ConnectionType getConnectionType() {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) Kandy.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
             return ConnectionType.NONE;
        }

        else {
            // A network that is connecting counts as present. After that only WIFI and MOBILE are
            // mapped, so a connected network of any other type, such as ethernet, yields NONE.
            if (networkInfo.isConnectedOrConnecting() == false)
              return ConnectionType.NONE;
            else {
                switch (networkInfo.getType()) {

                case ConnectivityManager.TYPE_WIFI:
                 return ConnectionType.WIFI;


                case ConnectivityManager.TYPE_MOBILE:
                    return ConnectionType.MOBILE;

                default:
                    return ConnectionType.NONE;

                }
            }
        }


    }


    /**
     * The first registration builds the receiver, adds the listener and registers the receiver
     * with the system. Later registrations only add the listener to the existing receiver.
     */
    public final void registerListener(NetworkStateListener listener) {

        KandyLog.d("KandyReachability", "registerNetwortConnectivityChangesListener:  ");
        listeners.add(listener);

        if (receiver == null) {
            receiver = new NetworkStateReceiver();
            receiver.addListener(listener);

            IntentFilter intentFilter = new IntentFilter();

            // Below API 21 the filter takes the platform action. From API 21 it takes the private
            // action that the receiver rebroadcasts from its network callback.
            if (Build.VERSION.SDK_INT < 21) {
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            else {
                intentFilter.addAction("com.ixroto.kandy.CONNECTIVITY_ACTION_LOLLIPOP");
            }
            Kandy.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
        else {
            receiver.addListener(listener);
        }
    }

    /**
     * The receiver is unregistered and its reference cleared once the last listener is removed,
     * so the next registerListener builds a fresh one.
     */
    public final void unregisterListener(NetworkStateListener listener) {

        KandyLog.d("KandyReachability", "unregisterNetwortConnectivityChangesListener:  ");

        // Does nothing when no receiver exists, for example after the last listener has already
        // been removed.
        if (receiver != null) {
            receiver.removeListener(listener);
            listeners.remove(listener);
            if (!listeners.isEmpty()) {
                return;
            }
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That case is logged and the reference is still cleared.
            try {
                Kandy.getApplicationContext().unregisterReceiver(receiver);
            }
            catch (java.lang.IllegalArgumentException e) {
                KandyLog.w("KandyReachability", "unregisterNetwortConnectivityChangesListener:  reciver was not registered");
            }
            receiver = null;
        }
    }
}
