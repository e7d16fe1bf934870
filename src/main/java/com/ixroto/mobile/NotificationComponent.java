/*
 * Owns one notification transport: a WebSocketNotificationChannel when Config selects WebSocket
 * and a NoOpLifecycle otherwise. It acts as the transport's listener and relays messages and state
 * changes to its own listener through ThreadManager. connect must precede disconnect, since
 * disconnect cancels the timer that connect creates. Between connect and disconnect, a repeated
 * DISCONNECTED report is turned into a reconnect one second later.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles either WebSocket or no-op transport.
 *
 * Creates the configured kind of transport and reconnects after a repeated disconnect.
 */
final class NotificationComponent implements NotificationListener {
    private NotificationListener listener;
    private Lifecycle transport;
    /**
     * Non-null only between connect and disconnect; its presence is what allows automatic
     * reconnects.
     */
    private Timer reconnectTimer = null;
    /**
     * Last state forwarded to the listener; starts as DISCONNECTED.
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;

    NotificationComponent(NotificationListener listener) {
        this.listener = listener;
        if (Config.notificationType == Constants.NotificationType.WebSocket) {
            transport = new WebSocketNotificationChannel(this);
        } else {
            transport = new NoOpLifecycle();
        }
    }

    final void connect() {
        LogManager.log(Constants.LogLevel.TRACE, "NotificationManager.NotificationComponent", "NotificationComponent is connecting");
        reconnectTimer = new Timer();
        transport.start();
    }

    final void disconnect() {
        LogManager.log(Constants.LogLevel.TRACE, "NotificationManager.NotificationComponent", "NotificationComponent is disconnecting");
        reconnectTimer.cancel();
        reconnectTimer = null;
        transport.stop();
    }

    @Override
    public void onMessageReceived(final String message) {
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onMessageReceived(message);
                }
            }
        });
    }

    @Override
    public void onNotificationStatusChanged(NotificationComponent component, final ConnectionState state) {
        // Only a change is forwarded. Example: after CONNECTED, a close reporting DISCONNECTED is
        // forwarded. If the next attempt also ends DISCONNECTED, the state is unchanged, so a
        // reconnect is scheduled after 1000 ms instead and runs connect again on the Timer thread.
        if (connectionState == state) {
            if (state == ConnectionState.DISCONNECTED && reconnectTimer != null) {
                LogManager.log(Constants.LogLevel.INFO, "NotificationManager.NotificationComponent", "Will reconnect after 1 sec");
                reconnectTimer = new Timer();
                reconnectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        connect();
                    }
                }, 1000);
            }
            return;
        } else {
            connectionState = state;
        }

        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                LogManager.log(Constants.LogLevel.INFO, "NotificationManager.NotificationComponent", "NotificationComponent new state " + state);
                if (null != listener) {
                    listener.onNotificationStatusChanged(NotificationComponent.this, state);
                }
            }
        });
    }

    final boolean isConnected() {
        return transport.isActive();
    }

    final void keepAlive() {
        if (transport instanceof WebSocketNotificationChannel) {
            ((WebSocketNotificationChannel)(transport)).sendPing();
        }
    }
}
