/*
 * Implements the public address book API as a lazily created singleton that holds no contact state
 * of its own. Each operation looks up the address book service from the KandyCore provider module
 * at the moment of the call and forwards its arguments unchanged, so nothing is validated, copied
 * or transformed at this layer. Every method returns void, so contacts, block lists and other
 * results can reach the caller only through the listener passed in.
 */
package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

import java.util.List;

/**
 * The public method names differ from the provider methods they call, for example
 * getDomainDirectoryContacts calls getContacts, getPersonalAddressBook calls getSyncedContacts and
 * blockContact calls blockContacts, so search for the provider name when tracing where the real
 * work happens.
 */
public class KandyAddressBookService implements IKandyAddressBookService {

    // ********************************************************************************************
    // Constants

    private static final String TAG = "KandyAddressBookService";

    // ********************************************************************************************
    // Static members

    private static KandyAddressBookService sInstance = null;


    // ********************************************************************************************
    // Constructor

    private KandyAddressBookService() {

        // The constructor is private and only logs, so getInstance is the only way to obtain an
        // instance and creating it sets nothing up.
        KandyLog.d(TAG, "initialize KandyAddressBookService");
    }

    // ********************************************************************************************
    // Getters

    public static synchronized KandyAddressBookService getInstance() {
        // getInstance is synchronized, so two threads making the first call at once cannot each
        // build an instance; the first call creates it and every later call returns that same
        // object.
        if (sInstance == null) {
            sInstance = new KandyAddressBookService();
        }
        return sInstance;
    }

    // ********************************************************************************************
    // getDomainDirectoryContacts API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#getDomainDirectoryContacts(com.ixroto.kandy.api.services.addressbook.KandyContactsListener)
     */
    @Override
    public void getDomainDirectoryContacts(KandyContactsListener listener) {
        // The unfiltered directory lookup uses the same listener type as the filtered lookup
        // below, so one listener class can serve both.
        KandyCore.getInstance().getProviderModule().getAddressBookService().getContacts(listener);
    }

    // ********************************************************************************************
    // getFilteredDomainDirectoryContacts API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#getFilteredDomainDirectoryContacts(com.ixroto.kandy.api.services.addressbook.KandyDomainContactFilter, boolean, java.lang.String, com.ixroto.kandy.api.services.addressbook.KandyContactsListener)
     */
    @Override
    public void getFilteredDomainDirectoryContacts(KandyDomainContactFilter domainContactFilter,
                                                   boolean isCaseSensitive,
                                                   String filterString,
                                                   KandyContactsListener listener) {

        // Filter kind, case flag and filter string go to the provider exactly as given; there is
        // no null or empty check on filterString here, so how an empty filter behaves is decided
        // entirely by the provider.
        KandyCore.getInstance().getProviderModule().getAddressBookService().getDomainContacts(domainContactFilter, isCaseSensitive, filterString, listener);
    }

    // ********************************************************************************************
    // getPersonalAddressBook API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#getPersonalAddressBook(com.ixroto.kandy.api.services.addressbook.KandySyncedContactsListener)
     */
    @Override
    public void getPersonalAddressBook(KandySyncedContactsListener listener) {

        // Reads of the personal address book are served by the provider's synced contacts, which
        // is why this method takes a KandySyncedContactsListener rather than the
        // KandyContactsListener used for directory and device lookups.
        KandyCore.getInstance().getProviderModule().getAddressBookService().getSyncedContacts(listener);
    }

    // ********************************************************************************************
    // getDeviceContacts API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#getDeviceContacts(com.ixroto.kandy.api.services.addressbook.KandyDeviceContactsFilter[], com.ixroto.kandy.api.services.addressbook.KandyContactsListener)
     */
    @Override
    public void getDeviceContacts(KandyDeviceContactsFilter[] toQuery, KandyContactsListener listener) {

        // The filter array is handed over as is; this layer neither copies it nor rejects a null
        // or empty array.
        KandyCore.getInstance().getProviderModule().getAddressBookService().getDeviceContacts(toQuery, listener);
    }

    // ********************************************************************************************
    // KandyAddressBook API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#addContactToPersonalAddressBook(com.ixroto.kandy.api.services.addressbook.KandyContactParams, com.ixroto.kandy.api.services.addressbook.KandyContactListener)
     */
    @Override
    public void addContactToPersonalAddressBook(KandyContactParams contact,
                                                KandyContactListener listener) {

        // The contact params object is passed straight to the provider's addContact, so any
        // required fields must be checked there or by the caller.
        KandyCore.getInstance().getProviderModule().getAddressBookService().addContact(contact, listener);
    }

    // ********************************************************************************************
    // removePersonalAddressBookContact API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#removePersonalAddressBookContact(java.lang.String, com.ixroto.kandy.api.services.common.KandyResponseListener)
     */
    @Override
    public void removePersonalAddressBookContact(String kandyID,
                                                 KandyResponseListener listener) {

        // The contact to remove is identified only by its kandyID string, unlike blocking and
        // unblocking, which take lists of KandyRecord.
        KandyCore.getInstance().getProviderModule().getAddressBookService().removeContact(kandyID, listener);
    }

    // ********************************************************************************************
    // getBlockContactList API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#getBlockContactList(com.ixroto.kandy.api.services.addressbook.KandyGetBlockContactListListener)
     */
    @Override
    public void getBlockContactList(KandyGetBlockContactListListener listener) {

        // The current block list is read from the provider and delivered through the given
        // listener.
        KandyCore.getInstance().getProviderModule().getAddressBookService().getBlockContactList(listener);
    }

    // ********************************************************************************************
    // blockContact API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#blockContact(java.util.List, com.ixroto.kandy.api.services.common.KandyResponseListener)
     */
    @Override
    public void blockContact(List<KandyRecord> users,
                             KandyResponseListener listener) {

        // A whole list of users is blocked in one provider call; an empty or null list is not
        // filtered out here.
        KandyCore.getInstance().getProviderModule().getAddressBookService().blockContacts(users, listener);
    }

    // ********************************************************************************************
    // unblockContact API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#unblockContact(java.util.List, com.ixroto.kandy.api.services.addressbook.KandyUnBlockActionListener)
     */
    @Override
    public void unblockContact(List<KandyRecord> users,
                               KandyUnBlockActionListener listener) {

        // Unblocking reports through its own KandyUnBlockActionListener type instead of the
        // generic KandyResponseListener used for blocking, so the two operations need different
        // callback classes.
        KandyCore.getInstance().getProviderModule().getAddressBookService().unblockContacts(users, listener);
    }

    // ********************************************************************************************
    // Notification Subscriptions API

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#registerNotificationListener(com.ixroto.kandy.api.services.addressbook.KandyAddressBookServiceNotificationListener)
     */
    @Override
    public void registerNotificationListener(KandyAddressBookServiceNotificationListener listener) {

        // Registration is held by the provider, not by this class; unregistering below reaches the
        // provider through the same KandyCore lookup path.
        KandyCore.getInstance().getProviderModule().getAddressBookService().addNotificationListener(listener);
    }

    /* (non-Javadoc)
     * @see com.ixroto.kandy.api.services.addressbook.IKandyAddressBookService#unregisterNotificationListener(com.ixroto.kandy.api.services.addressbook.KandyAddressBookServiceNotificationListener)
     */
    @Override
    public void unregisterNotificationListener(KandyAddressBookServiceNotificationListener listener) {

        // Removal mirrors registration, so pass the same listener object that was registered.
        KandyCore.getInstance().getProviderModule().getAddressBookService().removeNotificationListener(listener);
    }

}
