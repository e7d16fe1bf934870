package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * <pre>
 * Represents information about {@link IKandyGroup}, which received
 * if {@link IKandyGroup} is updated.
 * </pre>
 */
public interface IKandyGroupUpdated extends IKandyGroupMessage {

   /**
    * @return
    * Updated Group chat parameters.
    */
   public KandyGroupParams getGroupParams();
   
   /**
    * @return
    * Updater of Group chat.
    */
   public KandyRecord getUpdater();
}
