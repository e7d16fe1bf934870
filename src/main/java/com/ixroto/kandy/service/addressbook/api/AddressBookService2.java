/*
 * Defines the address book operations: adding, fetching, removing, blocking and unblocking
 * contacts, reading device and domain contacts, and registering for change notifications. Every
 * method returns void, so results reach the caller only through the listener passed in. Several of
 * those listener types are the ones the response handlers accept, such as
 * KandyGetBlockContactListListener for the blocked list and KandySyncedContactsListener for synced
 * contacts.
 */
package com.ixroto.kandy.service.addressbook.api;

import com.ixroto.kandy.api.services.addressbook.KandyAddressBookServiceNotificationListener;
import com.ixroto.kandy.api.services.addressbook.KandyContactListener;
import com.ixroto.kandy.api.services.addressbook.KandyContactParams;
import com.ixroto.kandy.api.services.addressbook.KandyContactsListener;
import com.ixroto.kandy.api.services.addressbook.KandyDeviceContactsFilter;
import com.ixroto.kandy.api.services.addressbook.KandyDomainContactFilter;
import com.ixroto.kandy.api.services.addressbook.KandyGetBlockContactListListener;
import com.ixroto.kandy.api.services.addressbook.KandySyncedContactsListener;
import com.ixroto.kandy.api.services.addressbook.KandyUnBlockActionListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.List;

public interface AddressBookService2 {

    public void addNotificationListener(KandyAddressBookServiceNotificationListener listener);

    public void addContact(KandyContactParams contact, KandyContactListener responseListener);

    public void getContacts(KandyContactsListener responseListener);
    /**
     * attachUserProfile and pageId travel with the filter. The domain response handler, which
     * takes the same KandyContactsListener type, parses a per-contact user_profile whenever the
     * response carries one.
     */
    public void getDomainContacts(KandyDomainContactFilter filter, boolean attachUserProfile, String pageId, KandyContactsListener responseListener);
    public void getBlockContactList(KandyGetBlockContactListListener responseListener);
    public void getSyncedContacts(KandySyncedContactsListener responseListener);
    public void removeContact(String contactId, KandyResponseListener responseListener);
    public void blockContacts(List<KandyRecord> usersToBlock, KandyResponseListener responseListener);
    /**
     * Unblock results use a listener that receives two lists, matching
     * UnblockActionResponseHandler's split into the success and not_found arrays.
     */
    public void unblockContacts(List<KandyRecord> usersToUnblock, KandyUnBlockActionListener responseListener);
    public void getDeviceContacts(KandyDeviceContactsFilter[] filters,KandyContactsListener responseListener);
    public void removeNotificationListener(KandyAddressBookServiceNotificationListener listener);
}
