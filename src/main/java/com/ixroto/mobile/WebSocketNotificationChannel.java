/*
 * Runs the notification WebSocket for a listener. start marks the channel running and queues the
 * socket creation on ThreadManager, and stop clears the flag and closes the socket. start, stop
 * and the queued task all lock the channel, so the running check inside the task lets a stop that
 * arrives first cancel the pending connect. isActive and sendPing read the volatile socket field
 * into a local without locking.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.net.URI;

/**
 * Notification transport over a WebSocket connection.
 */
final class WebSocketNotificationChannel extends Lifecycle {
    String logTag = "NotificationEngine.WebSocket";

    /**
     * Read by NotificationSocket, which reports opens, messages and closes to it.
     */
    NotificationListener listener;
    private volatile KeepAliveWebSocketClient webSocket = null;
    private boolean running = false;

    WebSocketNotificationChannel(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    synchronized final void start() {
        running = true;
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                synchronized (WebSocketNotificationChannel.this) {
                    if (!running) {
                        return;
                    }
                    // An existing socket that is not closed is kept, so repeated start calls do
                    // not open a second connection.
                    if (null != webSocket && !webSocket.isClosed()) {
                        LogManager.log(Constants.LogLevel.WARNING, logTag,
                                "Already has a websocket in state: " + webSocket.getReadyState());
                        return;
                    }

                    LogManager.log(Constants.LogLevel.INFO, logTag, "Creating WebSocket");
                    webSocket = new NotificationSocket(WebSocketNotificationChannel.this, URI.create(Config.getNotificationUrl()));

                    LogManager.log(Constants.LogLevel.TRACE, logTag, "Websocket(" + webSocket.connectionId + ") is opening: " + webSocket.getURI().toString());
                    webSocket.connect();
                }
            }
        });
    }

    @Override
    synchronized final void stop() {
        running = false;
        if (null == webSocket) {
            return;
        }
        LogManager.log(Constants.LogLevel.INFO, logTag, "Websocket is disconnecting");
        // Close code 1000 makes NotificationSocket report DISCONNECTED rather than FAILED. The
        // field is then nulled so a later start creates a new socket.
        webSocket.close(1000, "WebSocket is locally closed");
        webSocket = null;
    }

    @Override
    final boolean isActive() {
        KeepAliveWebSocketClient socket = webSocket;
        return null != socket && socket.isOpen();
    }

    final void sendPing() {
        // A ping is sent only once the socket is open.
        KeepAliveWebSocketClient socket = webSocket;
        if (null != socket && socket.isOpen()) {
            LogManager.log(Constants.LogLevel.TRACE, logTag, "Test ping sent for is alive check.");
            socket.send("ping");
        }
    }
}
