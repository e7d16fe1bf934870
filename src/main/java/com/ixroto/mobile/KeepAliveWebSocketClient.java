package com.ixroto.mobile;

import com.ixroto.mobile.api.utilities.Constants;
import com.ixroto.mobile.api.utilities.LogManager;
import com.ixroto.mobile.impl.utilities.Config;
import com.ixroto.mobile.impl.utilities.TLSSocketFactory;
import com.ixroto.mobile.impl.utilities.concurency.ThreadManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Websocket is a network protocol, providing full-duplex communication channels over a single TCP connection. The WebSocket protocol makes more interaction between a browser and a website
 * possible, facilitating live content and the creation of real-time games. This is made possible by providing a standardized way for the server to send content to the browser without being asked
 * by the client and allowing for messages to be passed back and forth while keeping the connection open. In this way, a two-way (bi-directional) ongoing conversation can take place between a
 * browser and the server.
 *
 */
abstract class KeepAliveWebSocketClient extends WebSocketClient {

    /**
     * A cancelled java.util.Timer cannot schedule again, so each reset replaces this object.
     */
    private Timer trafficTimer = new Timer();

    Integer connectionId;

    KeepAliveWebSocketClient(URI serverURI) {
        // No extra headers and a 10000 ms connect timeout.
        super(serverURI, new Draft_17(), null, 10000);
        // nextInt may be negative and % keeps the sign, so ids fall in -99999..99999. For example,
        // -1234567 % 100000 gives -34567.
        connectionId = new Random(System.currentTimeMillis()).nextInt() % 100000;
        // Create SSL Context/ Socket Factory
        if (Config.securedWSProtocol) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");

                // With certificate values, one key store supplies both the client keys and the
                // trusted certificates. Without them, the default key and trust managers are used.
                if (Config.certificateValues != null) {
                    KeyStore keyStore = KeyStore.getInstance(Config.certificateValues.STORE_TYPE);
                    InputStream inputStream = new FileInputStream(Config.certificateValues.KEY_STORE_FILE);
                    keyStore.load(inputStream, Config.certificateValues.STORE_PASSWORD.toCharArray());

                    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
                    keyManagerFactory.init(keyStore, Config.certificateValues.KEY_PASSWORD.toCharArray());

                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                    trustManagerFactory.init(keyStore);

                    sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
                } else {
                    sslContext.init(null, null, null);
                }

                TLSSocketFactory sslFactory = new TLSSocketFactory(sslContext.getSocketFactory());
                this.setSocket(sslFactory.createSocket());
            } catch (Exception ex) {
                LogManager.log(Constants.LogLevel.ERROR, "ContentValues",
                        "Secure WebSocket connection can not be established: " + ex.getLocalizedMessage());
            }
        }
    }

    final void resetIdleTimer() {
        // Timeouts up to 15 s are doubled, and longer ones get 15 s added. For example, 10 gives
        // 20 s and 30 gives 45 s. A timeout of 0 gives 0, which stops the timer.
        if (Config.webSocketIdleTimeout <= 15) {
            resetTrafficTimer(Config.webSocketIdleTimeout * 2);
        }else {
            resetTrafficTimer (Config.webSocketIdleTimeout+15);
        }
    }

    /**
     * Resetting the timer for WebSocket. If it is not be called before it expires then the websocket will get closed.
     *
     * @param idleTimerInterval next timer interval
     */
    final void resetTrafficTimer(long idleTimerInterval) {
        // Retries until the timer has been replaced without an InternalError. Other exceptions are
        // not caught and leave the loop.
        boolean isSuccess = false;
        do {
            try {
                // The old timer is cancelled first so its pending close task cannot fire after the
                // reset.
                trafficTimer.cancel();
                trafficTimer = new Timer();

                // An interval of 0 only stops the timer and schedules nothing.
                if (idleTimerInterval == 0) {
                    LogManager.log(Constants.LogLevel.TRACE, "ContentValues", "Stopping traffic timer");
                } else {
                    LogManager.log(Constants.LogLevel.TRACE, "ContentValues", "Resetting traffic timer to:" + idleTimerInterval + " sec");
                    trafficTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs only if no reset happens within the interval.
                            closeConnection(0, "WebSocket closed because of not receiving ping");
                        }
                    }, idleTimerInterval * 1000);
                }
                isSuccess = true;
            } catch(InternalError ie){
                LogManager.log(Constants.LogLevel.ERROR, "ContentValues", "Reset Traffic Timer Error occured: " + ie.getMessage());
                isSuccess=false;

            }
        } while(!isSuccess);
    }

    @Override
    public void onWebsocketPing(WebSocket conn, Framedata f) {
        super.onWebsocketPing(conn, f);
        // A ping counts as traffic, so the idle timer is reset before the event is published.
        resetIdleTimer();

        // Publishing is handed to ThreadManager rather than done inside the websocket callback.
        ThreadManager.getInstance().dispatch(new Runnable() {
            @Override
            public void run() {
                LogManager.log(Constants.LogLevel.TRACE, "NotificationEngine.WebSocket.NCWebSocket", "WebSocket(" + connectionId + ") ping is received");
                JSONObject message = new JSONObject();
                JSONObject jsonnotificationMessage = new JSONObject();
                try {
                    jsonnotificationMessage.put("eventType", "webSocketEventPing");
                    message.put("notificationMessage", jsonnotificationMessage);
                    NotificationEngine.getInstance().publishMessage(TopicMapper.getInstance().getTopicNameForEventType("webSocketEventPing"), new NotificationData(message));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
