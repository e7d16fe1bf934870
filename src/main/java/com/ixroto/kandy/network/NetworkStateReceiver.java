/*
 * Turns connectivity broadcasts into calls on registered NetworkStateListener objects and skips
 * any event whose network matches the one seen before. Below API 21 it handles the platform
 * CONNECTIVITY_ACTION. From API 21 the constructor registers a ConnectivityManager network
 * callback that rebroadcasts availability and loss as a private action, and onReceive accepts only
 * that action. Each accepted broadcast reads the active network again, compares it with
 * lastNetworkInfo, notifies listeners if it differs and then stores it. Reachability creates and
 * registers this receiver with the matching intent filter.
 */
package com.ixroto.kandy.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.mobile.impl.utilities.Globals;

import java.util.HashSet;
import java.util.Set;

/**
 * Notifies subscribed listener about network changes
 */
public final class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Null until the first addListener. Because it is a HashSet, adding the same listener twice
     * keeps a single entry.
     */
    private Set<NetworkStateListener> listeners;
    /**
     * Network from the previous accepted broadcast. It starts as null, so the first accepted
     * broadcast always notifies listeners.
     */
    NetworkInfo lastNetworkInfo;

    /**
     * On API 21 and above, each construction registers one more network callback through
     * Globals.applicationContext, which must already be set.
     */
    public NetworkStateReceiver() {
        if (Build.VERSION.SDK_INT >= 21) {
            registerConnectivityActionAboveSDK21(Globals.applicationContext);
        }
    }

    public final void addListener(NetworkStateListener listener) {

        KandyLog.d("NetworkStateReceiver", "registerNetwortConnectivityChangesListener:  ");

        if (listeners == null) {
            listeners = new HashSet<NetworkStateListener>();
        }
        listeners.add(listener);
    }

    public final void removeListener(NetworkStateListener listener) {

        KandyLog.d("NetworkStateReceiver", "unregisterNetworkConnectivityChangesListener:  ");
        if (this.listeners != null) {
            listeners.remove(listener);
        }
    }

    private void registerConnectivityActionAboveSDK21(Context applicationContext) {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Without a ConnectivityManager, one broadcast flagged as no connectivity is sent at once
        // instead of registering a callback.
        if (connectivityManager == null) {
            Intent intent = new Intent("com.ixroto.kandy.CONNECTIVITY_ACTION_LOLLIPOP");
            intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
            applicationContext.sendBroadcast(intent);
            KandyLog.d("NetworkStateReceiver", "registerConnectivityActionAboveSDK21 : connectivity manager is null");
        }
        else {
            // building network request using builder
            connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Intent intent = new Intent("com.ixroto.kandy.CONNECTIVITY_ACTION_LOLLIPOP");
                    intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    Globals.applicationContext.sendBroadcast(intent);
                    KandyLog.d("NetworkStateReceiver", "registerConnectivityActionAboveSDK21 : onAvailable");
                }

                @Override
                public void onLost(Network network) {
                    Intent intent = new Intent("com.ixroto.kandy.CONNECTIVITY_ACTION_LOLLIPOP");
                    intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
                    Globals.applicationContext.sendBroadcast(intent);
                    KandyLog.d("NetworkStateReceiver", "registerConnectivityActionAboveSDK21 : onLost");
                }
            } // Network Request Callback
            );
        }
    }

    /**
     * A null network counts as disconnected, and a network that is still connecting counts as
     * connected.
     */
    public static boolean isConnected(NetworkInfo activeNetwork) {
        KandyLog.d("NetworkStateReceiver", "isConnected: activeNetwork: " + activeNetwork);

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        Reachability.getInstance();
        NetworkInfo newNetworkInfo = Reachability.getActiveNetworkInfo(context);

        KandyLog.d("NetworkStateReceiver", "onReceive: networkInfo: " + newNetworkInfo);

        // Only the connectivity action matching the SDK level is handled
        boolean isCorrectCallingAction = false;
        // Only the action that matches the SDK level is accepted, so a single change is not
        // handled twice if both actions reach this receiver.
        if ((Build.VERSION.SDK_INT < 21)
                && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            isCorrectCallingAction = true;
        }

        if ((Build.VERSION.SDK_INT >= 21)
                && intent.getAction().equals("com.ixroto.kandy.CONNECTIVITY_ACTION_LOLLIPOP")) {
            isCorrectCallingAction = true;
        }

        if (!isCorrectCallingAction) {
            KandyLog.d("NetworkStateReceiver", "A broad cast received for Network Status but it is not suitable for Connectivity Change process.\n"
                            +"Build version number: " + (Build.VERSION.SDK_INT) + ", Intent action: " + intent.getAction());
            return;
        }

        // Holds the previous network for comparison, because lastNetworkInfo is overwritten at the
        // end.
        final NetworkInfo currentNetworkInfo = lastNetworkInfo;

        /*
         * the network counts as the same when its extra info matches the last one
         */
        boolean isSameNetwork = false;

        KandyLog.d("NetworkStateReceiver", "isSameNetwork: newNetworkInfo");

        // Example: a last extra info of "net1" and a new one of "NET1" count as the same network
        // and are skipped. If either NetworkInfo is null, or the new extra info is null, the event
        // counts as a change.
        if (newNetworkInfo != null && currentNetworkInfo != null) {
            if (newNetworkInfo.getExtraInfo() != null) {
                KandyLog.d("NetworkStateReceiver", "isSameNetwork: newNetworkInfo: " + newNetworkInfo
                                + " currentNetworkInfo: " + currentNetworkInfo);
                isSameNetwork = (newNetworkInfo.getExtraInfo().equalsIgnoreCase(currentNetworkInfo.getExtraInfo()));
            }
        }

        if (isSameNetwork) {
            KandyLog.w("NetworkStateReceiver", "onReceive:  ignore network change event cause we are in the same network");
        }
        else {
            // Listeners receive the new info, which is null when no network is active.
            if (listeners != null) {
                KandyLog.d("NetworkStateReceiver", "onReceive:  network change event received, notify listeners. NetworkInfo:" + newNetworkInfo);
                for (NetworkStateListener listener : listeners) {
                    listener.onNetworkStateChanged(newNetworkInfo);
                }
            }
        }
        // Stored even when the event was skipped or nobody is listening, so the next broadcast is
        // always compared with the one just before it.
        lastNetworkInfo = newNetworkInfo;
    }


}
