/*
 * Parses a personal address book response. Each object in the contacts array is turned into a
 * SyncedContact via initFromJson, and the resulting list is passed to the listener once.
 */
package com.ixroto.kandy.service.addressbook.response;

import com.ixroto.kandy.api.services.addressbook.IKandySyncedContact;
import com.ixroto.kandy.api.services.addressbook.KandySyncedContactsListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.SyncedContact;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersonalAddressBookResponseHandler extends ResponseHandler {

    /**
     * Package-visible, and holds the listener with the type whose callback takes the
     * synced-contact list.
     */
    KandySyncedContactsListener listener6 = null;

    public PersonalAddressBookResponseHandler(KandySyncedContactsListener listener) {
        super(listener);
        listener6 = listener;
    }

    @Override
    public final void parseResponse2(JSONObject responseObject) {
        ArrayList<IKandySyncedContact> contacts = new ArrayList<IKandySyncedContact>();

        // A null body, a missing contacts array and an empty array all report success with an
        // empty list.
        if (responseObject == null) {
            listener6.onRequestSucceded(contacts);
            return;
        }

        JSONArray domainMembers;

        try {
            domainMembers = responseObject.getJSONArray("contacts");
        } catch (org.json.JSONException e1) {
            KandyLog.e("KandyPersonalAddressBookHandler",
                    "parseMessages:  " + e1.getLocalizedMessage());
            listener6.onRequestSucceded(contacts);
            return;
        }

        if (domainMembers.length() <= 0) {
            KandyLog.d("KandyPersonalAddressBookHandler", "parseMessages:  no contacts returned");
            listener6.onRequestSucceded(contacts);
            return;
        }

        for (int i = 0; i < domainMembers.length(); i++) {
            JSONObject contact;

            // A JSONException while reading or initialising entry i skips only that entry. For
            // example, three entries where the second fails deliver two contacts in their original
            // order.
            try {
                contact = domainMembers.getJSONObject(i);
                SyncedContact contactImpl = new SyncedContact();
                contactImpl.initFromJson(contact);

                contacts.add(contactImpl);
            } catch (JSONException e) {
                KandyLog.e("KandyPersonalAddressBookHandler",
                        "parseMessages:  " + e.getLocalizedMessage());
                continue;
            }
        }

        listener6.onRequestSucceded(contacts);
    }

}
