/*
 * Singleton that owns the single Kandy WebSocket and keeps it alive. openConnection builds the
 * server URI from registration config and the user access token. It then opens a
 * WebSocketConnection and pairs it with a watchdog that sends PingMessage. Socket errors, closes,
 * failed pings and network recovery all lead to reconnect(). reconnect() asks ReconnectStrategy to
 * call onReconnectAttempt later, and that method tears down and reopens the socket.
 * onReconnectAborted closes everything. A ReentrantLock guards the open and close steps, because
 * callbacks arrive on Timer, socket and network threads.
 */
package com.ixroto.kandy.http.websocket;

import android.net.NetworkInfo;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config2.MediaOptions;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.core2.EventListSender;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.AccessTokenProvider.AccessTokenType;
import com.ixroto.kandy.http.RequestConfig;
import com.ixroto.kandy.network.NetworkStateListener;
import com.ixroto.kandy.network.NetworkStateReceiver;
import com.ixroto.kandy.network.Reachability;
import com.ixroto.kandy.route.callcore.RouteRegistrationCoreService;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.watchdog.AlarmWatchdog;
import com.ixroto.kandy.watchdog.VariableWatchdog;
import com.ixroto.kandy.watchdog.Watchdog;
import com.ixroto.kandy.watchdog.WatchdogListener;
import com.ixroto.kandy.device.DeviceInfo2;

import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.framing.CloseFrame;

public final class WebSocketConnectionManager implements WatchdogListener, WebSocketListener, ReconnectListener, NetworkStateListener {

	/**
	 * Created on first getInstance, which is synchronized so only one instance registers with
	 * Reachability.
	 */
	private static WebSocketConnectionManager instance = null;
	private WebSocketConnection connection;
	private Watchdog keepAlive;
	private EventListSender messageHandler;
	/**
	 * Outside listeners that receive this manager's socket events; only null checks guard them
	 * here.
	 */
	private Set<WebSocketListener> listeners;
	/**
	 * Stays null until initReconnectStrategy, and until then reconnect() only logs a warning.
	 */
	private ReconnectStrategy reconnectStrategy;
	/**
	 * Reentrant, so openConnection can call isWebSocketConnected and closeConnections can be
	 * reached while the same thread holds it.
	 */
	private ReentrantLock lock;

	private WebSocketConnectionManager() {
		super();
		KandyLog.d("KandyWebSocketConnectionManager", "initialize KandyWebSocketConnectionManager");

		//register to receive connection events
		Reachability.getInstance().registerListener(this);

		lock = new ReentrantLock();
	}

	public static synchronized WebSocketConnectionManager getInstance() {
		if (instance == null) {
			instance = new WebSocketConnectionManager();
		}
		return instance;
	}

	/**
	 * Outside listeners are told about a normal local close first. Then the socket is closed and
	 * detached, and the watchdog is destroyed and detached. Both fields are nulled, so
	 * isWebSocketConnected reports false right away, even though the library's onClose may still
	 * arrive later.
	 */
	private void closeConnections() {
		lock.lock();

		try {
			if (listeners != null) {
				// inform we are disconnected
				for (WebSocketListener listener : listeners) {
					listener.onSocketDisconnected(CloseFrame.NORMAL, "disconnected", false);
				}
			}

			if (connection != null) {
				connection.disconnect();
				connection.removeListener(this);
				connection = null;
			}

			if (keepAlive != null) {
				keepAlive.destroy();
				keepAlive.removeListener(this);
				keepAlive = null;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Schedules a reconnect attempt with the WebSocket
	 */
	private void reconnect() {
		KandyLog.d("KandyWebSocketConnectionManager", "reconnect: ");

		if (reconnectStrategy != null) {
			reconnectStrategy.scheduleReconnectAttempt(this);
		} else {
			KandyLog.w("KandyWebSocketConnectionManager",
					"reconnect:  ignore reconnect event cause manager isn't initialized yet");
		}
	}

	@Override
	public final void onPingFailed() {
		KandyLog.e("KandyWebSocketConnectionManager", "onPingFailed: ");
		reconnect();
	}

	@Override
	public final void onSocketDisconnected(int code, String reason, boolean remote) {
		KandyLog.e("KandyWebSocketConnectionManager",
				"onSocketDisconnected: code: " + code + " reason: " + reason + " remote: " + remote);
		if (listeners != null) {
			for (WebSocketListener listener : listeners) {
				listener.onSocketDisconnected(code, reason, remote);
			}
		}

		// A remote close and a local close both lead to a retry. onReconnectAttempt then decides
		// whether the retry is allowed.
		reconnect();
	}

	@Override
	public final void onNetworkStateChanged(NetworkInfo networkInfo) {
		KandyLog.w("KandyWebSocketConnectionManager", "onConnectivityChange: networkInfo: " + networkInfo);
		if (NetworkStateReceiver.isConnected(networkInfo)) {
			if (reconnectStrategy != null) {
				reconnectStrategy.resetRetryCounter();
			}

			reconnect();
		}
	}

	public final void setMessageHandler(EventListSender messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public final void onSocketFailedWithError(Exception error) {
		KandyLog.e("KandyWebSocketConnectionManager", "onSocketFailedWithError: error: " + error);

		// The retry is scheduled before listeners run. If an error is followed by a close,
		// reconnect runs twice: the second call replaces the pending task, and the counter moves
		// by two.
		reconnect();

		if (listeners != null) {
			for (WebSocketListener listener : listeners) {
				listener.onSocketFailedWithError(error);
			}
		}
	}

	@Override
	public final void onMessagesReceived(final ArrayList<IKandyEvent> events) {
		KandyLog.d("KandyWebSocketConnectionManager", "onMessagesReceived: events: " + events);

		// Pass received events to MessageHandler
		messageHandler.sendEvents(events, null);

		if (listeners != null) {
			for (WebSocketListener listener : listeners) {
				listener.onMessagesReceived(events);
			}
		}
	}

	/**
	 * Called on each power mode (isPowerSaverEnabled) settings
	 * change.
	 *
	 * @param powerSavingModeEnabled new value of isPowerSaverEnabled flag
	 */
	public final void onPowerModeSettingsChange(boolean powerSavingModeEnabled) {
		KandyLog.d("KandyWebSocketConnectionManager",
				"onPowerModeSettingsChange: powerSavingModeEnabled: " + powerSavingModeEnabled);

		// Turning power saving on drops the socket and watchdog. Turning it off creates a new
		// strategy, so the counter starts at zero, and opens a socket only if none is open or
		// connecting.
		if (powerSavingModeEnabled) {
			closeConnections();
		} else {
			if (!isWebSocketConnected()) {
				try {
					initReconnectStrategy();
					openConnection();
				} catch (KandyIllegalArgumentException e) {
					KandyLog.e("KandyWebSocketConnectionManager", "onPowerModeSettingsChange: faild to reconnect:"
							+ e.getLocalizedMessage());
				}
			}
		}
	}

	@Override
	public final void onPingSuccess() {
		KandyLog.d("KandyWebSocketConnectionManager", "onPingSuccess: ");
		// Each answered ping puts the next reconnect back on the short delays.
		reconnectStrategy.resetRetryCounter();
	}

	public final void initReconnectStrategy() {
		this.reconnectStrategy = new ReconnectStrategy();
	}

	/**
	 * Returns the keep-alive watchdog, not the socket. It is null before openConnection and after
	 * closeConnections.
	 */
	public final Watchdog getConnection() {
		return this.keepAlive;
	}

	public final void openConnection() throws KandyIllegalArgumentException {
		URI socketURI = null;

		lock.lock();

		try {

			// Returns early while a handshake is still in progress, so overlapping opens do not
			// create a second socket.
			if (isWebSocketConnected()) {
				KandyLog.w("KandyWebSocketConnectionManager", "connect: mConnection already created");
				return;
			}

			MediaOptions socketConfigurationData =
					KandyCore.getInstance()
							.getProviderModule()
							.getRegistrationService()
							.getConnectionConfiguration()
							.getWebSocketConfig();
			if (socketConfigurationData == null) {
				KandyLog.e("KandyWebSocketConnectionManager", "buildServerURI:  socketConfigurationData is NULL");
			} else {
				String host = socketConfigurationData.getCodec();
				if (host == null) {
					KandyLog.e("KandyWebSocketConnectionManager", "buildServerURI:  host is NULL");
				} else {
					int port = socketConfigurationData.getBitrate();
					if (port == 0) {
						KandyLog.e("KandyWebSocketConnectionManager", "buildServerURI:  port is 0");
					} else {
						String scheme = (socketConfigurationData.isVideoEnabled() ? "wss" : "ws");

						String url = scheme + "://" + host + ":" + port;

						String userAccessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

						String clientSwVersion = "1.8.124";
						// If the config is missing, the host is null, the port is 0 or there is no
						// user token, socketURI stays null and the exception below is thrown.
						if (userAccessToken == null) {
							KandyLog.e("KandyWebSocketConnectionManager", "buildServerURI:  invalid accessToken");
						} else {
							String kandyDeviceId = KandyCore.getInstance().getStoreModule().getUser().getKandyDeviceId();
							String deviceNativeId = KandyCore.getInstance().getStoreModule().getUser().getNativeDeviceId();
							RequestConfig urlConfig = new RequestConfig();
							urlConfig.add("user_access_token", userAccessToken);
							urlConfig.add("client_sw_version", clientSwVersion);
							urlConfig.add("client_sw_type", DeviceInfo2.getInstance().getDetails().getSwType().toLowerCase(Locale.US));
							urlConfig.add("device_id", kandyDeviceId);
							urlConfig.add("device_native_id", deviceNativeId);

							url = url + "?" + urlConfig.build();

							// the query carries the access token, so only the base address is logged
							KandyLog.d("KandyWebSocketConnectionManager", "buildServerURI:  " + scheme + "://" + host);

							socketURI = URI.create(url);
						}
					}
				}
			}

			if (socketURI == null) {
				throw new KandyIllegalArgumentException("Invalid server address, few params is missing");
			}

			// getPath is logged instead of the full URI, so the query with the token stays out of
			// the log.
			KandyLog.d("KandyWebSocketConnectionManager", "connect: " + socketURI.getPath());
			this.connection = new WebSocketConnection(socketURI);
			this.connection.addListener(this);
			this.connection.createSecureSocket();
			// Returns at once, so the watchdog below is created while the handshake is still
			// running. It is resumed only in onSocketConnected.
			this.connection.connect();

			// The old watchdog is detached before it is destroyed, so it cannot report a failed
			// ping into the new connection's cycle.
			if (this.keepAlive != null) {
				this.keepAlive.removeListener(this);
				this.keepAlive.destroy();
				this.keepAlive = null;
			}

			// The watchdog sends pings through the new connection as an EventSender. It is given
			// the configured width and height values multiplied by 1000.
			this.keepAlive = new VariableWatchdog(this.connection,
					new AlarmWatchdog(),
					new PingMessage(),
					KandyCore.getInstance()
							.getProviderModule()
							.getRegistrationService()
							.getConnectionConfiguration()
							.getWebSocketConfig().getWidth() * 1000,
					KandyCore.getInstance()
							.getProviderModule()
							.getRegistrationService()
							.getConnectionConfiguration()
							.getWebSocketConfig().getHeight() * 1000);

			this.keepAlive.addListener(this);
		} finally {
			lock.unlock();
		}
	}

	public final boolean isWebSocketConnected() {

		// Counting the connecting state as well as the open state keeps openConnection and
		// onPowerModeSettingsChange from starting a second socket during a handshake.
		final boolean isConnected = (this.connection != null && (connection.isOpen() || connection.isConnecting()));

		KandyLog.d("KandyWebSocketConnectionManager", "isWebSocketConected: " + isConnected);

		return isConnected;
	}

	@Override
	public final void onSocketConnected() {
		KandyLog.d("KandyWebSocketConnectionManager", "onSocketConnected: ");

		// Depends on openConnection having set both reconnectStrategy and keepAlive; this callback
		// comes only from a connection opened there.
		reconnectStrategy.resetRetryCounter();

		keepAlive.resume();

		if (listeners != null) {
			for (WebSocketListener listener : listeners) {
				listener.onSocketConnected();
			}
		}
	}

	@Override
	public final void onReconnectAttempt() {
		KandyLog.d("KandyWebSocketConnectionManager", "onReconnectAttempt: ");

		// This runs on the strategy's Timer thread. Power saving, or a WebSocket route config that
		// is missing or not secure, cancels the attempt without closing or rescheduling.
		boolean isPowerSaverEnabled = KandyGlobalSettings.getInstance().isPowerSaverEnable();
		boolean isRouteEnabled = RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getWebSocketConfig() != null &&
				RouteRegistrationCoreService.getInstance().getConnectionConfiguration().getWebSocketConfig().isSecure();

		if (isPowerSaverEnabled || !isRouteEnabled) {
			KandyLog.w("KandyWebSocketConnectionManager",
					"onReconnectAttempt:  we decline the reconnect attempt "
							+ "cause isPowerSaverEnable: " + isPowerSaverEnabled
							+ ", or isEnabled: " + isRouteEnabled);

			return;
		}

		//close existing connections before opening new ones
		closeConnections();

		boolean isNetworkConnected = Reachability.getInstance().isNetworkConnected();

		if (!isNetworkConnected) {
			KandyLog.w("KandyWebSocketConnectionManager",
					"onReconnectAttempt:  we decline the reconnect attempt "
							+ "cause NO internet connection: " + isNetworkConnected);

			return;
		}

		try {
			openConnection();
		} catch (KandyIllegalArgumentException e) {
			// A URI that cannot be built is only logged here. Because no socket exists, nothing
			// else triggers a retry.
			KandyLog.e("KandyWebSocketConnectionManager", "reconnect:  " + e.getLocalizedMessage(), e);
		}
	}

	@Override
	public final void onReconnectAborted() {
		KandyLog.e("KandyWebSocketConnectionManager", "onReconnectAborted: ");
		//close all the previous connections
		closeConnections();
	}
}
