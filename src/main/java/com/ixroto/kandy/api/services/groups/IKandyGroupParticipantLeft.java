package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;

import java.util.List;

/**
 * <pre>
 * Represents information about {@link IKandyGroup} which received
 * if Participant left the {@link KandyGroup}.
 * </pre>
 * @see {@link KandyGroup}
 */
public interface IKandyGroupParticipantLeft extends IKandyGroupMessage {

   /**
    * @return
    * Instance of the Leaver's {@link KandyRecord}
    */
   public KandyRecord getLeaver();
   
   /**
    * @return 
    * Admin's IDs of {@link IKandyGroup}. 
    */
   public List<KandyRecord> getAdmins();
}
