package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyEvent;

/**
 * <pre>
 * Represents information about {@link IKandyGroup}
 * received if {@link IKandyGroup} notification event occurs.
 * </pre>
 */
public interface IKandyGroupMessage extends IKandyEvent {

   /**
    * @return
    * Group Identifier.
    */
   public KandyRecord getGroupId();
}
