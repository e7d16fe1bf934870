/*
 * Callback base for room creation; success delivers the new room, and failures go through
 * KandyBaseResponseListener.
 */
package com.ixroto.kandy.api.services.mpv;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

public abstract class KandyMultiPartyConferenceCreateListener extends KandyBaseResponseListener
{    
    public abstract void onRequestSuceeded(KandyMultiPartyConferenceRoom conferenceRoom);
}
