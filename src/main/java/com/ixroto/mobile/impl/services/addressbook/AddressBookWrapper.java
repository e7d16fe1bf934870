/*
 * Turns a parsed address book or directory REST response into a list of Contact objects plus the
 * server's returned directory count. The constructor looks for an addressBookResponse object first
 * and tries directory only when that is absent. Either branch reads contacts only when statusCode
 * is 0, and a missing code counts as -1. getContacts returns null whenever parsing produced no
 * list, and AddressBookService treats that null as failure.
 */
package com.ixroto.mobile.impl.services.addressbook;

import android.util.Log;

import com.ixroto.mobile.api.services.addressbook.ContactInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressBookWrapper {
    private static final String addressBookEntries = "addressBookEntries";
    private static final String addressBookResponse = "addressBookResponse";
    private static final String businessPhone = "businessPhone";
    private static final String directory = "directory";
    private static final String directoryItems = "directoryItems";
    private static final String emailAddress = "emailAddress";
    private static final String entryId = "entryId";
    private static final String fax = "fax";
    private static final String firstName = "firstName";
    private static final String friendStatus = "friendStatus";
    private static final String homePhone = "homePhone";
    private static final String lastName = "lastName";
    private static final String mobilePhone = "mobilePhone";
    private static final String nickname = "nickname";
    private static final String pager = "pager";
    private static final String photoUrl = "photoUrl";
    private static final String primaryContact = "primaryContact";
    private static final String returnedDirectoryCount = "returnedDirectoryCount";
    private static final String statusCode = "statusCode";
    /**
     * Stays null unless a status-0 response carried an entry array; an empty array makes it an
     * empty list.
     */
    private List<ContactInterface> contactList = null;
    /**
     * Set only on the directory branch, so it stays 0 for address book responses.
     */
    private int directoryCount = 0;

    public AddressBookWrapper(JSONObject addressBookResponseObject) {
        JSONObject addressBookObject = addressBookResponseObject.optJSONObject(addressBookResponse);
        if (addressBookObject != null) {
            wrapAddressBookResponse(addressBookObject);
            return;
        }
        JSONObject directoryObject = addressBookResponseObject.optJSONObject("directory");
        if (directoryObject != null) {
            wrapDirectoryResponse(directoryObject);
        }
    }

    /**
     * Starts a new list and adds one Contact per element. A single non-object element, such as a
     * number at index 2, throws away the contacts already built and leaves the list null. Missing
     * fields fall back to org.json defaults: 0 for entryId, an empty string for text and false for
     * friendStatus.
     */
    private void getContactsFromArray(JSONArray contactArray) {
        if (contactArray == null) {
            return;
        }
        this.contactList = new ArrayList();
        for (int i = 0; i < contactArray.length(); i++) {
            JSONObject contactObject = contactArray.optJSONObject(i);
            if (contactObject == null) {
                this.contactList = null;
                return;
            }
            Contact contact = new Contact();
            contact.setEntryId(contactObject.optInt("entryId"));
            contact.setNickName(contactObject.optString(nickname));
            contact.setPrimaryContact(contactObject.optString("primaryContact"));
            contact.setFirstName(contactObject.optString("firstName"));
            // Logs each entry's first name to the Android log at info level, once per contact.
            Log.i("firstname : ", contactObject.optString("firstName"));
            contact.setLastName(contactObject.optString(lastName));
            contact.setFriend(contactObject.optBoolean(friendStatus));
            contact.setPhotoUrl(contactObject.optString(photoUrl));
            contact.setEmailAddress(contactObject.optString(emailAddress));
            contact.setHomePhone(contactObject.optString(homePhone));
            contact.setMobilePhone(contactObject.optString("mobilePhone"));
            contact.setWorkPhone(contactObject.optString("businessPhone"));
            contact.setFax(contactObject.optString("fax"));
            contact.setPager(contactObject.optString("pager"));
            this.contactList.add(contact);
        }
    }

    private void wrapAddressBookResponse(JSONObject addressBookResponseObj) {
        // Example: {"statusCode":0,"addressBookEntries":[{},{}]} gives two Contacts with default
        // fields, while a statusCode of 1, or none, leaves the list null.
        if (addressBookResponseObj.optInt("statusCode", -1) == 0) {
            getContactsFromArray(addressBookResponseObj.optJSONArray("addressBookEntries"));
        }
    }

    private void wrapDirectoryResponse(JSONObject directoryResponseObj) {
        int status = directoryResponseObj.optInt("statusCode", -1);
        // Read before the status check, so a failed search such as
        // {"statusCode":1,"returnedDirectoryCount":5} still records 5 while the list stays null.
        this.directoryCount = directoryResponseObj.optInt("returnedDirectoryCount", 0);
        if (status == 0) {
            getContactsFromArray(directoryResponseObj.optJSONArray("directoryItems"));
        }
    }

    public List<ContactInterface> getContacts() {
        return this.contactList;
    }

    public int getDirectoryCount() {
        return this.directoryCount;
    }
}
