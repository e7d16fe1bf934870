/*
 * Turns a blocked-contacts response into a list of KandyRecord objects and hands it to the
 * listener. Each entry's full_user_id becomes one record, and entries that fail to parse are
 * logged and skipped. The listener reaches onRequestSucceded once per response, even for null or
 * malformed input, with whatever was parsed.
 */
package com.ixroto.kandy.service.addressbook.response;

import com.ixroto.kandy.api.services.addressbook.KandyGetBlockContactListListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler for Blocked Contacts List.
 * */
public final class BlockContactListResponseHandler extends ResponseHandler {
    /**
     * Kept with its specific type so the success callback can be given the record list.
     */
    private KandyGetBlockContactListListener listener3;

    public BlockContactListResponseHandler(KandyGetBlockContactListListener listener) {
        super(listener);
        this.listener3 = listener;
    }

    @Override
    public final void parseResponse2(JSONObject responseObject) {
        ArrayList<KandyRecord> blockedContacts = new ArrayList<KandyRecord>();

        // A null body is reported as success with an empty list, not as an error.
        if (responseObject == null) {
            listener3.onRequestSucceded(blockedContacts);
            return;
        }

        JSONArray contacts;

        try {
            contacts = responseObject.getJSONArray("blocked_contacts");

            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);

                // A missing full_user_id, or an id that KandyRecord rejects, drops only this
                // entry. For example, entries [{full_user_id:"u1"},{}] yield one record if u1 is
                // accepted.
                String username = null;
                KandyRecord record;

                try { // Get "full_user_id" String attribute.
                    username = contact.getString("full_user_id");
                    record = new KandyRecord(username);
                    blockedContacts.add(record);
                } catch (KandyIllegalArgumentException e) {
                    KandyLog.e("KandyBlockContactListResponseHandler",
                            "parseMessages:  " + e.getLocalizedMessage());
                } catch (org.json.JSONException e) {
                    KandyLog.e("KandyBlockContactListResponseHandler",
                            "parseMessages:  " + e.getLocalizedMessage());
                }
            }
        } catch (org.json.JSONException e) {
            // If blocked_contacts is absent or an element is not an object, the loop stops there,
            // and records already built are still delivered.
            KandyLog.e("KandyBlockContactListResponseHandler",
                    "parseMessages:  " + e.getLocalizedMessage());
        }
        listener3.onRequestSucceded(blockedContacts);
    }
}
