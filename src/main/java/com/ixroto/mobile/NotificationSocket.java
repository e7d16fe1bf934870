/*
 * Forwards WebSocket client events to the listener of the owning WebSocketNotificationChannel. An
 * open becomes CONNECTED, each text message is passed on, and a close becomes DISCONNECTED or
 * FAILED; errors are only logged. Open and message events are handed over through ThreadManager,
 * and the close report through a Timer delay of 100 ms. Every status report passes null as the
 * component.
 */
package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.handshake.ServerHandshake;

final class NotificationSocket extends KeepAliveWebSocketClient {
    final WebSocketNotificationChannel channel;

    NotificationSocket(WebSocketNotificationChannel channel, URI serverUri) {
        super(serverUri);
        this.channel = channel;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // Open and message both call resetIdleTimer of the base client before forwarding.
        resetIdleTimer();
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                channel.listener.onNotificationStatusChanged(null, ConnectionState.CONNECTED);
            }
        });
    }

    @Override
    public void onMessage(final String s) {
        resetIdleTimer();
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                channel.listener.onMessageReceived(s);
            }
        });
    }

    @Override
    public void onClose(final int code, final String reason, final boolean remote) {
        LogManager.log(Constants.LogLevel.INFO, channel.logTag, "WebSocket(" + connectionId + ") is closed with code " + code + " reason " + reason + " remote " + remote);
        // Example: a local stop closes with 1000 and yields DISCONNECTED, while a close with 1001
        // yields FAILED.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                LogManager.log(Constants.LogLevel.TRACE, channel.logTag, "WebSocket on close with code:" + code);
                // Close codes 1000 (normal closure) and 1006 (abnormal closure) are reported as a disconnect, any other code as a failure.
                resetTrafficTimer(0);

                ConnectionState state = (code == 1000 || code == 1006) ? ConnectionState.DISCONNECTED : ConnectionState.FAILED;
                channel.listener.onNotificationStatusChanged(null, state);
            }
        }, 100);
    }

    @Override
    public void onError(Exception ex) {
        LogManager.log(Constants.LogLevel.ERROR, channel.logTag, "WebSocket(" + connectionId + ") connection error: " + ex.getMessage());
    }
}
