package com.ixroto.kandy.api.services.addressbook;

/**
 * Registered through the address book service. It reports only changes to the device address book.
 */
public interface KandyAddressBookServiceNotificationListener {
    /**
     * Called when the device address book changes.
     */
    void onDeviceAddressBookChanged();
}
