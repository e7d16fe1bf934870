/*
 * Parses a domain directory response into ContactImpl objects and delivers them as one list to the
 * listener. For each entry in the contacts array it reads user_id, first and last names, domain
 * name, phone number, full_user_id and an optional user_profile, and builds a display name from
 * the name parts. Optional fields that are missing are logged and left unset. An entry is dropped
 * when it is not an object, lacks full_user_id, or has a user_profile that cannot be read. A null
 * body, a missing array or an empty array all give an empty list.
 */
package com.ixroto.kandy.service.addressbook.response;

import com.ixroto.kandy.api.services.addressbook.IKandyContact;
import com.ixroto.kandy.api.services.addressbook.KandyContactRecordType;
import com.ixroto.kandy.api.services.addressbook.KandyContactsListener;
import com.ixroto.kandy.api.services.addressbook.KandyPhoneContactRecord;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.ContactImpl;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This handler is used for parsing of Domain address book response.
 */
public final class DomainAddressBookResponseHandler extends ResponseHandler {

    /**
     * Package-visible, and held with its specific type so the list callback can be called.
     */
    KandyContactsListener listener5 = null;

    public DomainAddressBookResponseHandler(KandyContactsListener listener) {
        super(listener);
        listener5 = listener;
    }

    @Override
    public final void parseResponse2(JSONObject responseObject) {
        ArrayList<IKandyContact> members = new ArrayList<IKandyContact>();

        // Every early exit, including this null body, still reports success, with an empty list.
        if (responseObject == null) {
            listener5.onRequestSucceded(members);
            return;
        }

        JSONArray domainMembers;
        try {
            // Try to get "contacts" JSONArray attribute.
            domainMembers = responseObject.getJSONArray("contacts");
        } catch (org.json.JSONException e1) {
            KandyLog.e("KandyDomainAddressBookHandler",
                    "parseMessages:  " + e1.getLocalizedMessage());
            listener5.onRequestSucceded(members);
            return;
        }

        if (domainMembers.length() <= 0) {
            KandyLog.d("KandyDomainAddressBookHandler", "parseMessages:  no contacts returned");
            listener5.onRequestSucceded(members);
            return;
        }

        for (int i = 0; i < domainMembers.length(); i++) {
            JSONObject contact;

            // An element that is not a JSON object is logged and skipped without affecting the
            // rest.
            try {
                contact = domainMembers.getJSONObject(i);
            } catch (JSONException e) {
                KandyLog.e("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
                continue;
            }

            // One ContactImpl is built per entry, and it is added to members only if the entry
            // passes every required check below.
            ContactImpl parsed = new ContactImpl();
            // Instead of display name see user id
            String name = null;
            String firstName = null;
            String lastName = null;
            String displayName;
            try { // Get "user_id" String attribute.
                name = contact.getString("user_id");
                parsed.setDisplayName(name);
            } catch (org.json.JSONException e) {
                KandyLog.w("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
            }

            // first_name and last_name are also stored as data entries, separate from the display
            // name computed below.
            try { // Get "user_first_name" String attribute.
                firstName = contact.getString("user_first_name");
                // If optional parameter is missing we will be able set DisplayName only to contact ID
                parsed.addData("first_name", firstName);
            } catch (org.json.JSONException e) {
                KandyLog.w("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
            }

            try { // Get "user_last_name" String attribute.
                lastName = contact.getString("user_last_name");
                // If optional parameter is missing we will be able set DisplayName only to contact ID
                parsed.addData("last_name", lastName);
            } catch (org.json.JSONException e) {
                KandyLog.w("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
            }

            //Create Display Name Combining First name and Last name
            displayName = firstName == null ? name : firstName ;
            // The display name starts from the first name, or from user_id if there is none, and
            // the last name is appended after a space. For example, first Ann and last Lee give
            // "Ann Lee", and user_id u1 with only last Lee gives "u1 Lee". The last name stands
            // alone only when both the first name and user_id are missing.
            if(lastName != null && displayName != null){
                displayName = displayName + " " + lastName ;
            }else if (lastName != null){
                displayName = lastName ;
            }
            // When user_id and both names are all absent, setDisplayName is never called for this
            // contact.
            if (displayName != null) {
                parsed.setDisplayName(displayName);
            }

            try { // Get "domain_name" String attribute.
                parsed.addData("domain_name", contact.getString("domain_name"));
            } catch (org.json.JSONException e) {
                KandyLog.w("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
            }

            try { // Get "user_phone_number" String attribute.
                String number = contact.getString("user_phone_number");
                // Add phone number to contact.
                parsed.addNumber(new KandyPhoneContactRecord(number, KandyContactRecordType.OTHER));
            } catch (org.json.JSONException e) {
                KandyLog.w("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
            }

            try { // Get "full_user_id" String attribute.
                String key = contact.getString("full_user_id");
                KandyRecord record = null;
                // A full_user_id that KandyRecord rejects is only logged, and the contact is kept
                // with a null server identifier.
                try {
                    record = new KandyRecord(key);
                } catch (KandyIllegalArgumentException e) {
                    KandyLog.e("KandyDomainAddressBookHandler", "parseResponse:  "
                            + e.getLocalizedMessage(), e);
                }
                parsed.setServerIdentifier(record);
            } catch (org.json.JSONException e) { // Required parameter missing.
                KandyLog.w("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
                // full_user_id is required: without it the whole entry is discarded.
                continue;
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException raised anywhere in this block also discards the
                // entry.
                KandyLog.e("KandyDomainAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
                continue;
            }

            // user_profile is optional, but when the key is present and cannot be read as an
            // object, the entry is dropped instead of kept without a profile.
            if (contact.has("user_profile")) {
                try { // Get "user_profile" JSONObject attribute.
                    JSONObject userProfileObject = contact.getJSONObject("user_profile");
                    KandyUserProfileParams audioUserProfile = new KandyUserProfileParams();
                    audioUserProfile.initFromJson(userProfileObject);
                    parsed.setUserProfileParams(audioUserProfile);
                } catch (org.json.JSONException e) {
                    KandyLog.w("KandyDomainAddressBookHandler",
                            "parseMessages:  " + e.getLocalizedMessage());
                    continue;
                }
            }

            // Add contact to list.
            members.add(parsed);
        }

        // Members keep the order of the response array, minus the skipped entries.
        listener5.onRequestSucceded(members);
    }

}
