package com.ixroto.kandy.api.services.addressbook;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.List;

/**
 * The Address Book Service interface provides Address book functionality.
 * This service is able to retrieve contacts, as well as block/unblock
 * and other address book functions.
 */
public interface IKandyAddressBookService {

    /**
     * This function retrieves all contacts which reside in the domain directory.
     *
     * @param listener The callback for the operation result.
     */
    void getDomainDirectoryContacts(KandyContactsListener listener);

    /**
     * This function retrieves the contacts in the domain directory that match the filter.
     *
     * @param domainContactFilter The domain contacts filter information.
     * @param isCaseSensitive     Is the search case sensitive.
     * @param filterString        The filter string.
     * @param listener            The callback for the operation result.
     */
    void getFilteredDomainDirectoryContacts(KandyDomainContactFilter domainContactFilter,
                                            boolean isCaseSensitive,
                                            String filterString,
                                            KandyContactsListener listener);

    /**
     * This function retrieves all contacts that have been added to the current logged in user.
     *
     * @param listener The callback for the operation result.
     */
    void getPersonalAddressBook(KandySyncedContactsListener listener);

    /**
     * This function retrieves contacts from device address book .
     *
     * @param toQuery  The search filters
     * @param listener KandyContactsListener callback.
     */
    void getDeviceContacts(KandyDeviceContactsFilter[] toQuery, KandyContactsListener listener);

    /**
     * This method allow to add contact to the personal address book.
     *
     * @param contact  The contact to add.
     * @param listener KandyContactListener callback.
     */
    void addContactToPersonalAddressBook(KandyContactParams contact, KandyContactListener listener);

    /**
     * Removes contact from address book.
     *
     * @param kandyID  ID of the contact to remove.
     * @param listener Callback for the operation result.
     */
    void removePersonalAddressBookContact(String kandyID, KandyResponseListener listener);

    /**
     * Get all blocking contacts.
     *
     * @param listener callback for the operation result.
     */
    void getBlockContactList(KandyGetBlockContactListListener listener);

    /**
     * Blocks contacts.
     *
     * @param users    Users to blockContact.
     * @param listener Listener for the operation result.
     */
    void blockContact(List<KandyRecord> users, KandyResponseListener listener);

    /**
     * Unblocks contacts from blocking list.
     *
     * @param users    List of user records to unblockContact.
     * @param listener Listener for the operation result.
     */
    void unblockContact(List<KandyRecord> users, KandyUnBlockActionListener listener);

    /**
     * Register a listener for notifications of address book changes.
     *
     * @param listener The listener to register.
     */
    void registerNotificationListener(KandyAddressBookServiceNotificationListener listener);

    /**
     * Unregister a listener for notifications of address book changes
     *
     * @param listener The listener to unregister
     */
    void unregisterNotificationListener(KandyAddressBookServiceNotificationListener listener);
}
