/*
 * Builds a single SyncedContact from a contact response and passes it to the listener.
 */
package com.ixroto.kandy.service.addressbook.response;

import com.ixroto.kandy.api.services.addressbook.KandyContactListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core2.SyncedContact;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONObject;

/**
 * Handler for get Contact.
 * */
public final class ContactResponseHandler extends ResponseHandler {
    private KandyContactListener listener4;

    public ContactResponseHandler(KandyContactListener listener) {
        super(listener);
        this.listener4 = listener;
    }

    @Override
    public final void parseResponse2(JSONObject responseObject) {
        // A null body gives the listener a null contact rather than an empty one. The debug log is
        // written only after the callback returns.
        if (responseObject == null) {
            listener4.onRequestSucceded(null);
            KandyLog.d("KandyContactResponseHandler", ":parseResponse empty result");
            return;
        }
        // initFromJson fills the contact from the whole response object, not from a nested field.
        SyncedContact contact = new SyncedContact();
        contact.initFromJson(responseObject);
        listener4.onRequestSucceded(contact);
    }
}
