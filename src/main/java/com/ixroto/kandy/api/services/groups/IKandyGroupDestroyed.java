package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * 
 * Represents information about {@link IKandyGroup}, which received
 * if {@link IKandyGroup} is destroyed.
 */
public interface IKandyGroupDestroyed extends IKandyGroupMessage {

   /**
    * @return
    * Eraser of {@link IKandyGroup}. 
    */
   public KandyRecord getEraser();
}
