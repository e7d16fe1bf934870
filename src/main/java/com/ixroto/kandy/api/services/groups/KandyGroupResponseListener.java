package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.common.KandyBaseResponseListener;

/**
 * <pre>
 * Kandy Group response callback.
 * Notifies the success/failure of the Group requests that return a single {@link KandyGroup}.
 * </pre>
 */
public abstract class KandyGroupResponseListener extends KandyBaseResponseListener {

   /**
    * @param gcResponse
    *            - an instance of {@link KandyGroup} retrieved from the SDK.
    */
   public abstract void onRequestSucceded(KandyGroup gcResponse);
}
