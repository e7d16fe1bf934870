/*
 * Contract for sending a list of events in one call, with a response listener passed alongside the
 * list.
 */
package com.ixroto.kandy.core2;

import com.ixroto.kandy.api.services.chats.IKandyEvent;
import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.ArrayList;

public interface EventListSender {

    public abstract void sendEvents(ArrayList<IKandyEvent> events, KandyResponseListener listener);

}
