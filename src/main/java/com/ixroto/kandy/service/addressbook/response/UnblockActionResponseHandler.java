/*
 * Parses the reply to an unblock request into two KandyRecord lists, one from the success array
 * and one from not_found, and passes both to the listener in a single callback. The two arrays are
 * read independently, so a missing or broken one does not stop the other.
 */
package com.ixroto.kandy.service.addressbook.response;

import com.ixroto.kandy.api.services.addressbook.KandyUnBlockActionListener;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler for Unblock Actions.
 * */
public final class UnblockActionResponseHandler extends ResponseHandler {
    private KandyUnBlockActionListener listener2;

    public UnblockActionResponseHandler(KandyUnBlockActionListener listener) {
        super(listener);
        listener2 = listener;
    }

    @Override
    public final void parseResponse2(JSONObject responseObject) {
        // Both lists exist before any parsing, so every exit path, including a null body, can hand
        // the listener two non-null lists.
        ArrayList<KandyRecord> successParsed = new ArrayList<KandyRecord>();
        ArrayList<KandyRecord> errorParsed = new ArrayList<KandyRecord>();

        if (responseObject == null) {
            listener2.onRequestSucceded(successParsed, errorParsed);
            return;
        }

        JSONArray contacts;
        String recordID;
        KandyRecord record;

        try {
            contacts = responseObject.getJSONArray("success");

            for (int i = 0; i < contacts.length(); i++) {
                // If reading element i throws, the outer catch ends this loop, and records already
                // added stay.
                recordID = contacts.getString(i);

                try {
                    record = new KandyRecord(recordID);
                    successParsed.add(record);
                } catch (KandyIllegalArgumentException e) {
                    KandyLog.e("KandyBlockActionResponseHandler",
                            "parseMessages:  " + e.getLocalizedMessage());
                }
            }
        } catch (org.json.JSONException e) {
            KandyLog.e("KandyBlockActionResponseHandler",
                    "parseMessages:  " + e.getLocalizedMessage());
        }

        // This runs even when the success block failed. For example,
        // {"success":["u1"],"not_found":["u2"]} gives [u1] and [u2] if both ids are accepted,
        // while a reply with only not_found gives an empty first list.
        try {
            contacts = responseObject.getJSONArray("not_found");

            for (int i = 0; i < contacts.length(); i++) {
                recordID = contacts.getString(i);

                try {
                    record = new KandyRecord(recordID);
                    errorParsed.add(record);
                } catch (KandyIllegalArgumentException e) {
                    KandyLog.e("KandyBlockActionResponseHandler",
                            "parseMessages:  " + e.getLocalizedMessage());
                }
            }
        } catch (org.json.JSONException e) {
            KandyLog.e("KandyBlockActionResponseHandler",
                    "parseMessages:  " + e.getLocalizedMessage());
        }
        listener2.onRequestSucceded(successParsed, errorParsed);
    }

}
