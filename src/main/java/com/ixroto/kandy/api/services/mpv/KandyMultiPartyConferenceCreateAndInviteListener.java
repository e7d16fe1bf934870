/*
 * Callback base for creating a room and inviting in one request; success delivers the room plus
 * the invitees that did and did not receive their invite.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

public abstract class KandyMultiPartyConferenceCreateAndInviteListener extends KandyBaseResponseListener
{    
    public abstract void onRequestSuceeded(KandyMultiPartyConferenceRoom conferenceRoom, KandyMultiPartyConferenceSuccessfullInvitees successfullInvitees, KandyMultiPartyConferenceFailedInvitees failedInvitees);
}
