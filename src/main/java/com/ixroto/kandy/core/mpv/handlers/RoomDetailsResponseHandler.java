/*
 * Turns a room-details reply into a KandyMultiPartyConferenceRoomDetails and hands it to the
 * room-details listener. Only a null reply fails, with code 10501; any non-null object is
 * delivered after initFromJson, so field-level checks are left to that method.
 */
package com.ixroto.kandy.core.mpv.handlers;

import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomDetails;
import com.ixroto.kandy.api.services.mpv.KandyMultiPartyConferenceRoomDetailsListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.response.ResponseHandler;

import org.json.JSONObject;

public final class RoomDetailsResponseHandler extends ResponseHandler {

    public RoomDetailsResponseHandler(KandyMultiPartyConferenceRoomDetailsListener kandyMultiPartyConferenceRoomDetailsListener) {
        super(kandyMultiPartyConferenceRoomDetailsListener);
    }

    @Override
    public final void parseResponse2(JSONObject result) {
        KandyLog.d("KandyMultiPartyConferenceRoomDetailsResponceHandler", "parseResponse:  result = " + result);

        if(result == null) {
            notifyFailed(10501, " empty response");
        } else {

            // The cast in the delivery below holds because the constructor accepts only a
            // room-details listener.
            KandyMultiPartyConferenceRoomDetails kandyMultiPartyConferenceRoomDetails = new KandyMultiPartyConferenceRoomDetails();
            kandyMultiPartyConferenceRoomDetails.initFromJson(result);

            ((KandyMultiPartyConferenceRoomDetailsListener)listener).onRequestSuceeded(kandyMultiPartyConferenceRoomDetails);
        }
    }
}
