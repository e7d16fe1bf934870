package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;

import java.util.List;

/**
 * <pre>
 * Represents information about {@link IKandyGroup} which is received
 * if Participants were kicked from the {@link KandyGroup}.
 * </pre>
 * @see {@link KandyGroup}
 */
public interface IKandyGroupParticipantKicked extends IKandyGroupMessage {

   /**
    * @return
    * Booter that booted participants off {@link KandyGroup}.
    */
   public KandyRecord getBooter();
   
   /**
    * @return
    * Booted participants off {@link KandyGroup}.
    */
   public List<KandyRecord> getBooted();
}
