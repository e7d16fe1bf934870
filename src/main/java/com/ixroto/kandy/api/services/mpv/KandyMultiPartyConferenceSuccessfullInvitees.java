package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.core2.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class presents successful participants that can be invited to the
 * conference.
 */
public class KandyMultiPartyConferenceSuccessfullInvitees implements JsonConvertible {
    
    
    private static final String TAG = "KandyMultiPartyConferenceSuccessfullInvitees"; 
    
    /**
     * All data lives in this wrapped invitees object; the getters and JSON methods delegate to it.
     */
    private KandyMultiPartyConferenceInvitees invitees;
    
    public KandyMultiPartyConferenceSuccessfullInvitees() {
        // Created eagerly, so the getters and initFromJson never act on a null invitees object.
        invitees = new KandyMultiPartyConferenceInvitees();
    }
    
    /**
     * Get list of successfully chat Participants that can be invited to the conference.
     *  
     * @return ArrayList of KandyRecords contain successful chat participants.
     */
    public ArrayList<KandyRecord> getInviteByChat() {
        
        return invitees.getInviteByChat();
    }
    
    /**
     * Get list of successfully email Participants that can be invited to the conference.
     *  
     * @return ArrayList of String contain successful email participants.
     */
    public ArrayList<String> getInviteByMail() {
        
        return invitees.getInviteByMail();
    }

    /**
     * Get list of successfully sms Participants that can be invited to the conference.
     *  
     * @return ArrayList of String contain successful sms participants.
     */
    public ArrayList<String> getInviteBySMS() {
        
        return invitees.getInviteBySMS();
    }

    @Override
    public void initFromJson(JSONObject json) {
        
        invitees.initFromJson(json);
    }

    @Override
    public JSONObject toJson() {

        // Returns the invitees' own JSON shape unchanged, so it can be parsed back through
        // initFromJson.
        return invitees.toJson();
    }
    
    @Override
    public String toString() {

        return "KandyMultiPartyConferenceSuccessfullInvitees [invitees=" + invitees + "]";
    }
    
}
