/*
 * Forwards connection-service notifications to every registered listener; the class is itself a
 * KandyConnectServiceNotificationListener, so each callback it receives is passed on unchanged to
 * each listener in its set. The set is created on the first addConnectServiceListener call, and
 * until then removals and notifications do nothing. Subclasses supply the ConnectService work and
 * share the protected listener set.
 */
package com.ixroto.kandy.connect.base;

import com.ixroto.kandy.api.access.KandyConnectServiceNotificationListener;
import com.ixroto.kandy.api.access.KandyConnectionState;
import com.ixroto.kandy.api.access.KandyRegistrationState;
import com.ixroto.kandy.c.c.m.connect.ConnectService;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public abstract class ConnectServiceNotifier implements KandyConnectServiceNotificationListener,ConnectService {

    /**
     * Stays null until the first listener is added. Being a CopyOnWriteArraySet, it ignores a
     * listener that is added twice, and each loop below walks a snapshot, so a listener added or
     * removed during a dispatch does not change that pass.
     */
    protected CopyOnWriteArraySet<KandyConnectServiceNotificationListener> listeners;


    @Override
    public final void addConnectServiceListener(KandyConnectServiceNotificationListener listener) {
        // The set is created on first use, so a notifier that never gets a listener never
        // allocates one.
        if (listeners == null) {
            listeners = new CopyOnWriteArraySet<>();
        }
        listeners.add(listener);
    }

    @Override
    public final void removeConnectServiceListener(KandyConnectServiceNotificationListener listener) {
        // Removing before any add, or removing a listener that is not present, leaves everything
        // unchanged.
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onCertificateError(String reason) {
        if(listeners != null){
            // Listeners are called one after another on the caller's thread; if one throws, the
            // loop ends there and the exception reaches the caller, so listeners later in the set
            // miss that notification.
            for(KandyConnectServiceNotificationListener listener : listeners){
                listener.onCertificateError(reason);
            }
        }
    }

    @Override
    public void onConnectionStateChanged(KandyConnectionState connectionState) {
        if(listeners != null){
            for(KandyConnectServiceNotificationListener listener : listeners){
                listener.onConnectionStateChanged(connectionState);
            }
        }
    }

    @Override
    public void onInvalidUser(String reason) {
        if(listeners != null){
            for(KandyConnectServiceNotificationListener listener : listeners){
                listener.onInvalidUser(reason);
            }
        }
    }

    @Override
    public void onRegistrationStateChanged(KandyRegistrationState registerState) {
        if(listeners != null){
            for(KandyConnectServiceNotificationListener listener : listeners){
                listener.onRegistrationStateChanged(registerState);
            }
        }
    }

    @Override
    public void onSDKNotSupported(String reason) {
        if(listeners != null){
            for(KandyConnectServiceNotificationListener listener : listeners){
                listener.onSDKNotSupported(reason);
            }
        }
    }

    @Override
    public void onServerConfigurationReceived(JSONObject details) {
        if(listeners != null){
            for(KandyConnectServiceNotificationListener listener : listeners){
                listener.onServerConfigurationReceived(details);
            }
        }
    }

    @Override
    public void onSessionExpired(String reason) {
        if(listeners != null){
            for(KandyConnectServiceNotificationListener listener : listeners){
                listener.onSessionExpired(reason);
            }
        }
    }

}
