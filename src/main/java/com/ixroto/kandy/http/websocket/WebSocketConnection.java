/*
 * Wraps the Java-WebSocket client for the Kandy notification socket. It optionally installs a TLS
 * socket, sends JSON events as text frames, and turns library callbacks into WebSocketListener
 * calls. Each lifecycle step also files a registration analytics report. Incoming text goes
 * through WebSocketMessageParser, and the resulting event list is handed to every listener. The
 * expected call order is addListener, then createSecureSocket, then connect.
 */
package com.ixroto.kandy.http.websocket;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core.KandyServices;
import com.ixroto.kandy.analytics.report.AnalyticsReport;
import com.ixroto.kandy.analytics.report.ClientAction;
import com.ixroto.kandy.analytics.report.ReportType;
import com.ixroto.kandy.http.EventSender;
import com.ixroto.kandy.http.TlsSocketFactory;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public final class WebSocketConnection extends WebSocketClient implements EventSender {

    /**
     * Created lazily by addListener and not synchronized, although the library calls back on its
     * own threads. Each listener is held once, because it is a HashSet.
     */
    protected Set<WebSocketListener> listeners;

    public WebSocketConnection(URI uri) {
        super(uri);
    }
    
    /**
     * Must run before connect, because the client uses whichever socket is set when it starts. It
     * has an effect only for "wss" URIs. If the TLS factory fails, the error is logged and no
     * socket is set.
     */
    public final void createSecureSocket() {
        KandyLog.d("KandyWebSocketConnection", "create: ");
        
        if (uri.getScheme().equals("wss")) {
            KandyLog.d("KandyWebSocketConnection", "selfSignedCertificate: ");
            try {
                setSocket(TlsSocketFactory.createTlsFactory("TLS", null).createSocket());
            } catch (NoSuchAlgorithmException e) {
                KandyLog.e("KandyWebSocketConnection", "create:  " + e.getLocalizedMessage(), e);
            } catch (KeyManagementException e) {
                KandyLog.e("KandyWebSocketConnection", "create:  " + e.getLocalizedMessage(), e);
            } catch (IOException e) {
                KandyLog.e("KandyWebSocketConnection", "create:  " + e.getLocalizedMessage(), e);
            }
        }
    }

    public final void addListener(WebSocketListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }

        listeners.add(listener);
    }

    @Override
    public final void sendJson(JSONObject json) throws IOException {
        KandyLog.d("KandyWebSocketConnection", "send: data: " + json);
        // Each JSON object goes out as a single text frame, using the object's default string
        // form.
        super.send(json.toString());
    }
    
    public final void disconnect() {
        KandyLog.d("KandyWebSocketConnection", "disconnect: ");
        // close() starts the closing handshake and returns. The onClose callback arrives later, so
        // the KANDY_DISCONNECTED report is filed separately from this request report.
        super.close();
        
        /* Report disconnect */
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION,
                ClientAction.KANDY_DISCONNECT_REQUEST);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }

    public final void removeListener(WebSocketListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }
    
    @Override
    public final void connect() {
        KandyLog.d("KandyWebSocketConnection", "connect: ");
        // The library's connect() starts its own thread and returns at once. The report records
        // that a connection was requested, and onOpen or onError follow asynchronously.
        super.connect();
        
        /* Report connect */
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION,
                ClientAction.KANDY_CONNECT_REQUEST);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        // remote is true when the server started the close. The values are forwarded unchanged so
        // the manager can decide to reconnect.
        KandyLog.d("KandyWebSocketConnection",
                "onClose: code: " + code + " reason: " + reason + " remote: " + remote);

        if (listeners != null) {
            for (WebSocketListener l : listeners) {
                l.onSocketDisconnected(code, reason, remote);
            }
        }
        
        /* Report disconnect */
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION,
                ClientAction.KANDY_DISCONNECTED);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }


    @Override
    public final void onError(Exception ex) {
        KandyLog.d("KandyWebSocketConnection", "onError: ex: " + ex);
        if (listeners != null) {
            for (WebSocketListener l : listeners) {
                l.onSocketFailedWithError(ex);
            }
        }
        
        /* Report error */
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION,
                ClientAction.KANDY_CONNECTION_FAIL);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }

    @Override
    public final void onMessage(String message) {
        KandyLog.d("KandyWebSocketConnection", "onMessage: message: " + message);

        // events is null when the text is not a message the parser recognizes, and it is passed to
        // listeners as is.
        ArrayList<IKandyEvent> events = WebSocketMessageParser.parseMessages(message);

        if (listeners != null) {
            for (WebSocketListener l : listeners) {
                l.onMessagesReceived(events);
            }
        }

    }

    @Override
    public final void onOpen(ServerHandshake handshakedata) {
        KandyLog.d("KandyWebSocketConnection", "onOpen: handshakedata: " + handshakedata);

        if (listeners != null) {
            for (WebSocketListener l : listeners) {
                l.onSocketConnected();
            }
        }
        
        /* Report connected */
        AnalyticsReport report = new AnalyticsReport(ReportType.REGISTRATION,
                ClientAction.KANDY_CONNECTED, null);
        KandyCore.getInstance();
        KandyServices.getRuntimeServices().addReport(report);
    }
}
