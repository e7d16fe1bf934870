package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

import java.util.List;

/**
 * <pre>
 * Kandy Groups response callback.
 * Notifies the success/failure of the Group requests that return a list of {@link KandyGroup}.
 * </pre>
 */
public abstract class KandyGroupsResponseListener extends KandyBaseResponseListener {

   /**
    * @param list
    *           - a {@link List} of {@link KandyGroup} retrieved from the SDK.
    */
   public abstract void onRequestSucceded(List<KandyGroup> list);
}
