/*
 * Gives address book services a shared listener registry. Callers register or drop notification
 * listeners. When the service itself receives onDeviceAddressBookChanged, it relays that call to
 * every registered listener. Subclasses still supply the contact operations of
 * AddressBookService2.
 */
package com.ixroto.kandy.service.addressbook;

import com.ixroto.kandy.api.services.addressbook.KandyAddressBookServiceNotificationListener;
import com.ixroto.kandy.service.addressbook.api.AddressBookService2;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract class for {@link AddressBookService2}, {@link KandyAddressBookServiceNotificationListener}.
 * */
public abstract class AddressBookListenerHub implements KandyAddressBookServiceNotificationListener,AddressBookService2{

    /**
     * Created lazily on first registration, so it stays null until then. Being a HashSet, it holds
     * a listener added twice only once, and notification order is not fixed.
     */
    protected Set<KandyAddressBookServiceNotificationListener> listeners;

    @Override
    public void addNotificationListener(KandyAddressBookServiceNotificationListener listener) {
        if (listeners == null) {
            listeners = new HashSet<KandyAddressBookServiceNotificationListener>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeNotificationListener(KandyAddressBookServiceNotificationListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onDeviceAddressBookChanged() {
        if (listeners != null) {
            // Iterate through all listener and notify them
            for (KandyAddressBookServiceNotificationListener listener : listeners) {
                listener.onDeviceAddressBookChanged();
            }
        }
    }
}
