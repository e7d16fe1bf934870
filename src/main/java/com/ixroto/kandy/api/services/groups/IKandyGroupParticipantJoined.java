package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;

import java.util.List;

/**
 * <pre>
 * Represents information about {@link IKandyGroup} which received
 * if Participant joined the {@link KandyGroup}.
 * </pre>
 * @see {@link KandyGroup}
 */
public interface IKandyGroupParticipantJoined extends IKandyGroupMessage {

   /**
    * @return
    * Inviter that invited a Kandy user to join {@link KandyGroup}.
    */
   public KandyRecord getInviter();

   /**
    * @return
    * Invitees that were invited to join a {@link KandyGroup}.
    */
   public List<KandyRecord> getInvitees();
}
