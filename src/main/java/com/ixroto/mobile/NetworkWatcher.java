/*
 * Tracks whether the device has a usable network and reports each change of reachability to a
 * NetworkStatusListener. Below SDK 21 the platform connectivity broadcast arrives through
 * onReceive. From SDK 21 a ConnectivityManager network callback builds a library intent and calls
 * handleNetworkAction directly, and onReceive ignores broadcasts. handleNetworkAction turns the
 * intent into Reachable or NotReachable and hands it to dispatchStatus, which drops repeats of the
 * last reported value before calling the listener. dispose drops the listener and unregisters both
 * the receiver and the callback, and checkReachability polls the same state on demand.
 */
package com.ixroto.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.Globals;
import com.ixroto.mobile.impl.utilities.NetworkUtility;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

final class NetworkWatcher extends BroadcastReceiver {
    /**
     * Receives status changes; dispose sets it to null, after which queued dispatches are logged
     * and dropped.
     */
    private NetworkStatusListener listener;
    /**
     * Last value handed to the listener, read and written only inside dispatched tasks of
     * dispatchStatus. Because it starts as NotReachable, a first NotReachable result is never
     * reported.
     */
    private NetworkReachability reachabilityStatus = NetworkReachability.NotReachable;
    /**
     * Static, so every watcher shares it. It is set to the current time whenever a no-connectivity
     * intent is handled, and getDisconnectedDuration reads it.
     */
    private static long lastDisconnectTime = 0;
    /**
     * Set only from SDK 21 when a ConnectivityManager was found; dispose unregisters it only when
     * it is non-null.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Registers itself with the application context right away, so each instance must later be
     * released with dispose.
     */
    NetworkWatcher(NetworkStatusListener listener) {
        this.listener = listener;

        IntentFilter filter = new IntentFilter();
        // Below SDK 21 the filter takes the platform action and from SDK 21 the library action.
        // From SDK 21 onReceive returns at once, so broadcasts matching the library action have no
        // effect there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        } else {
            filter.addAction("com.ixroto.mobile.CONNECTIVITY_ACTION_LOLLIPOP");
        }
        Globals.applicationContext.registerReceiver(this, filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) Globals.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            if (connectivityManager != null) {
                // The request comes from an empty builder. Every onAvailable and onLost is mapped
                // to a library intent with the library no-connectivity extra. A loss counts as no
                // connectivity only when no other network is connected.
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        Intent lollipopIntent = new Intent("com.ixroto.mobile.CONNECTIVITY_ACTION_LOLLIPOP");
                        lollipopIntent.putExtra("mobilesdk.noConnectivity.Lollipop", false);
                        handleNetworkAction(Globals.applicationContext, lollipopIntent);
                        LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "registerConnectivityActionAboveSDK21-onAvailable.");
                    }

                    @Override
                    public void onLost(Network network) {
                        Intent lollipopIntent = new Intent("com.ixroto.mobile.CONNECTIVITY_ACTION_LOLLIPOP");
                        // Example: Wi-Fi is lost while mobile data stays connected. The active
                        // network is still connected, so the extra is false, and the handler
                        // queries the active network instead of reporting NotReachable.
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        lollipopIntent.putExtra("mobilesdk.noConnectivity.Lollipop", activeNetwork == null || !activeNetwork.isConnected());
                        handleNetworkAction(Globals.applicationContext, lollipopIntent);
                        LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "registerConnectivityActionAboveSDK21-onLost");
                    }
                };
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            } else {
                // Without a ConnectivityManager, a single intent saying connectivity exists is
                // handled. handleNetworkAction then looks up the connectivity service itself and
                // reports NotReachable if that lookup also yields null.
                Intent noConnectivityIntent = new Intent("com.ixroto.mobile.CONNECTIVITY_ACTION_LOLLIPOP");
                noConnectivityIntent.putExtra("mobilesdk.noConnectivity.Lollipop", false);
                handleNetworkAction(Globals.applicationContext, noConnectivityIntent);
                LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "registerConnectivityActionAboveSDK21 received but connectivityManager is null");
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", String.format("Broadcast Received : %s", intent.getAction()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From SDK 21 changes come only from the network callback.
            return;
        }
        // Below SDK 21 the broadcast is passed on through ThreadManager; handleNetworkAction
        // dispatches once more before it inspects the intent.
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                handleNetworkAction(context, intent);
            }
        });
    }

    /**
     * Decides reachability from an intent on a ThreadManager task and passes the result to
     * dispatchStatus.
     */
    private void handleNetworkAction(final Context context, final Intent intent) {
        LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", String.format("Check network Status, Received network action : %s", intent.getAction()));
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", String.format("Received network action : %s", intent.getAction()));

                // Only the connectivity action that belongs to the running SDK level is processed.
                boolean isConnectivityChanged =
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) ||
                                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent.getAction().equals("com.ixroto.mobile.CONNECTIVITY_ACTION_LOLLIPOP"));
                // Two no-connectivity extras are checked: the platform one below SDK 21 and the
                // library one from SDK 21. Either counts only for the action matching the running
                // SDK level. It reports NotReachable without asking ConnectivityManager and stamps
                // lastDisconnectTime.
                if ((isConnectivityChanged && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) ||
                        (isConnectivityChanged && intent.getBooleanExtra("mobilesdk.noConnectivity.Lollipop", false))) {

                    LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "No network available (EXTRA_NO_CONNECTIVITY)");
                    dispatchStatus(NetworkReachability.NotReachable);
                    lastDisconnectTime = System.currentTimeMillis();
                } else {
                    LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "Internet connection is established or changed");

                    // Defaults to NotReachable, so a missing ConnectivityManager or active network
                    // still yields a definite value.
                    NetworkReachability valueToDispatch = NetworkReachability.NotReachable;

                    if (isConnectivityChanged) {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (cm != null) {
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            if (activeNetwork != null) {
                                LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "NetworkInfo params: ActiveNetworkInfo:" + activeNetwork +
                                        ", isConnected:" + activeNetwork.isConnected() + ", isConnectedOrConnecting:" + activeNetwork.isConnectedOrConnecting());
                                // isConnectedOrConnecting counts a network that is still being set
                                // up as Reachable.
                                boolean isConnected = activeNetwork.isConnectedOrConnecting();
                                valueToDispatch = isConnected ? NetworkReachability.Reachable : NetworkReachability.NotReachable;

                                // A network in state DISCONNECTED with detailed state BLOCKED is
                                // reported Reachable, even though isConnectedOrConnecting returned
                                // false for it.
                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (activeNetwork.getState() == NetworkInfo.State.DISCONNECTED) && (activeNetwork.getDetailedState() == NetworkInfo.DetailedState.BLOCKED)) {
                                    // Network access blocked somehow.
                                    valueToDispatch = NetworkReachability.Reachable;
                                    LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "Network access blocked somehow. Setting NetworkStatus to Reachable for further usage");
                                } else {
                                    LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "Build version code:" + Build.VERSION.SDK_INT + ", Active network info:" + activeNetwork.getState() +
                                            ", Detailed info:" + activeNetwork.getDetailedState());
                                }
                            } else {
                                LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "NetworkInfo is null, setting network status to NotReachable");
                            }
                        } else {
                            LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "ConnectivityManager is null, setting network status to NotReachable");
                        }
                        // Reports whatever the branch above chose. An intent with another action
                        // reaches the else below and dispatches nothing.
                        dispatchStatus(valueToDispatch);
                    } else {
                        LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "A broad cast received for Network Status but it is not suitable for Connectivity Change process." +
                                "\nBuild version number: " + Build.VERSION.SDK_INT + ", Intent action: "+intent.getAction());
                    }
                }
            }
        });
    }

    /**
     * Compares and stores on a dispatched task, so a status equal to the last one reported is
     * logged and skipped. Example: starting from NotReachable, the sequence Reachable, Reachable,
     * NotReachable calls the listener twice, for the first Reachable and for NotReachable.
     */
    private void dispatchStatus(final NetworkReachability status) {
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                if (status == reachabilityStatus) {
                    LogManager.log(Constants.LogLevel.INFO, "NotificationEngine.NetworkWatcher",
                            "Current network is not changed, Not informing engine. Info: " + status);
                    return;
                }
                LogManager.log(Constants.LogLevel.INFO, "NotificationEngine.NetworkWatcher", "Current network info: " + status);
                reachabilityStatus = status;
                // The listener is checked inside the task, so a status queued before dispose is
                // not delivered after it.
                if (null == listener) {
                    LogManager.log(Constants.LogLevel.INFO, "NotificationEngine.NetworkWatcher", "Watcher already disposed");
                } else {
                    listener.networkStatusChanged(status);
                }
            }
        });
    }

    final void dispose() {
        listener = null;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for instance on a second dispose; that case is only logged.
        try {
            Globals.applicationContext.unregisterReceiver(this);
        } catch (IllegalArgumentException iaex) {
            LogManager.log(Constants.LogLevel.ERROR, "NotificationEngine.NetworkWatcher", "NetworkWatcher receiver is not registered ");
        }
        // The callback reference is cleared so a repeated dispose skips the unregister.
        if (networkCallback != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) Globals.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }
    }

    static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements(); ) {
                NetworkInterface networkInterface = enumeration.nextElement();
                for (Enumeration<InetAddress> enumerationIpAddr = networkInterface.getInetAddresses(); enumerationIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumerationIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (ipaddress != null && !ipaddress.equals("0.0.0.0")) {
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "127.0.0.1";
    }

    static long getDisconnectedDuration() {
        // Zero while NetworkUtility reports an available network; otherwise the milliseconds since
        // lastDisconnectTime. While that field is still 0, the result equals the current epoch
        // time in milliseconds.
        return (NetworkUtility.getInstance() != null && NetworkUtility.getInstance().isNetworkAvailable()) ? 0 : (System.currentTimeMillis() - lastDisconnectTime);
    }

    /**
     * Computes reachability synchronously with the same rules as handleNetworkAction and returns
     * it. It also queues the value through dispatchStatus, so the listener hears of it if it
     * differs from the last reported value.
     */
    final NetworkReachability checkReachability() {
        {
            NetworkReachability reachability = NetworkReachability.NotReachable;
            ConnectivityManager cm = (ConnectivityManager) Globals.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "getCurrentReachabilityStatus called");

            if (cm == null) {
                LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "ConnectivityManager is null, setting network status to NotReachable");
                dispatchStatus(reachability);
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {

                    LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "NetworkInfo params: ActiveNetworkInfo:" + activeNetwork +
                            ", isConnected:" + activeNetwork.isConnected() + ", isConnectedOrConnecting:" + activeNetwork.isConnectedOrConnecting());

                    reachability = activeNetwork.isConnectedOrConnecting() ? NetworkReachability.Reachable : NetworkReachability.NotReachable;

                    // Same BLOCKED rule as in handleNetworkAction: a blocked DISCONNECTED network
                    // counts as Reachable.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) &&
                            (activeNetwork.getState() == NetworkInfo.State.DISCONNECTED) &&
                            (activeNetwork.getDetailedState() == NetworkInfo.DetailedState.BLOCKED)) {

                        // Network access blocked somehow.
                        reachability = NetworkReachability.Reachable;

                        LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "Network access blocked somehow. Setting NetworkStatus to Reachable for further usage");
                    } else {

                        LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "Build version code:" + Build.VERSION.SDK_INT + ", Active network info:" + activeNetwork.getState() +
                            ", Detailed info:" + activeNetwork.getDetailedState());
                    }
                } else {

                    LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.NetworkWatcher", "NetworkInfo is null, setting network status to NotReachable");
                }
                dispatchStatus(reachability);
            }
            // Returns the value computed here rather than the deduplicated one, so callers get it
            // even when the listener is not told.
            return reachability;
        }
    }
}
