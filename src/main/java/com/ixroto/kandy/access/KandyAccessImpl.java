/*
 * Exposes login, logout, sleep and connection and registration state queries through a lazily
 * created singleton that holds no state of its own. Each call fetches the registration service
 * from KandyCore's provider module at call time and forwards to it, so results and listener
 * callbacks come from that service. Registration state also consults the stored user's access
 * token before asking the service.
 */
package com.ixroto.kandy.access;

import android.text.TextUtils;

import com.ixroto.kandy.api.access.IKandyAccess;
import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyLoginResponseListener;
import com.ixroto.kandy.api.access.KandyLogoutResponseListener;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

public final class KandyAccessImpl implements IKandyAccess {

    /**
     * Set on the first getInstance call; because getInstance is synchronized, concurrent first
     * calls still produce a single instance.
     */
    private static KandyAccessImpl instance = null;

    private KandyAccessImpl() {

        KandyLog.d("KandyAccess", "initialize KandyAccess");
    }

    /**
     * Get KandyAccessImpl instance
     *
     * @return singleton of KandyAccessImpl
     */
    public static synchronized KandyAccessImpl getInstance() {
        if (instance == null) {
            instance = new KandyAccessImpl();
        }
        return instance;
    }

    @Override
    public KandyConnectionState getConnectionState() {

        return KandyCore.getInstance().getProviderModule().getRegistrationService().getConnectionState();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one yields UNREGISTERED without
     * querying the registration service; only a non-empty token lets the service's own state
     * through.
     */
    @Override
    public KandyRegistrationState getRegistrationState() {

        // without a stored access token the user is never considered registered
        return TextUtils.isEmpty(KandyCore.getInstance().getStoreModule().getUser().getAccessToken())
                ? KandyRegistrationState.UNREGISTERED : KandyCore.getInstance().getProviderModule().getRegistrationService().getRegistrationState();
    }

    @Override
    public void goToSleep() {

        KandyCore.getInstance().getProviderModule().getRegistrationService().goToSleep();
    }

    /**
     * The record-based login maps to registerWithRecord, while the token-only overload below maps
     * to the service's login; both report results through the listener, not a return value.
     */
    @Override
    public void login(final KandyRecord kandyRecord, final String token,
                      final KandyLoginResponseListener kandyLoginResponseListener) {

        KandyCore.getInstance().getProviderModule().getRegistrationService().registerWithRecord(kandyRecord, token, kandyLoginResponseListener);
    }

    @Override
    public void login(final String token, final KandyLoginResponseListener kandyLoginResponseListener) {

        KandyCore.getInstance().getProviderModule().getRegistrationService().login(token, kandyLoginResponseListener);
    }

    @Override
    public void logout(final KandyLogoutResponseListener kandyLogoutResponseListener) {

        KandyCore.getInstance().getProviderModule().getRegistrationService().logout(kandyLogoutResponseListener);
    }

    /**
     * Listeners are added to and removed from the registration service's collection; this class
     * keeps no copy of them.
     */
    @Override
    public void registerNotificationListener(final KandyConnectServiceNotificationListener kandyConnectServiceNotificationListener) {

        KandyCore.getInstance().getProviderModule().getRegistrationService().addConnectServiceListener(kandyConnectServiceNotificationListener);
    }

    @Override
    public void unregisterNotificationListener(final KandyConnectServiceNotificationListener kandyConnectServiceNotificationListener) {

        KandyCore.getInstance().getProviderModule().getRegistrationService().removeConnectServiceListener(kandyConnectServiceNotificationListener);
    }
}
