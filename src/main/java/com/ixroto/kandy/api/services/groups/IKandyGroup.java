package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyImageItem;

import java.util.Date;
import java.util.List;

/**
 * Holds information about Chat IKandyGroup:<br><br>
 *           <li/>Group Id<br>
 *           <li/>Group Name<br>
 *           <li/>Group Image<br>
 *           <li/>Group Participants List<br>
 *           <li/>Group Max number of participants.<br>
 * 
 */
public interface IKandyGroup {

   /**
    * @return <b>Creation Date.</b>
    */
   public Date getCreationDate();

   /**
    * @return <b>Group Id.</b>, An unique groups Id, by which the group is identified.
    */
   public KandyRecord getGroupId();

   /**
    * @return <b>Group Name.</b>
    */
   public String getGroupName();

   /**
    * @return <b>Group List.</b>, returns group participants.
    */
   public List<KandyGroupParticipant> getGroupParticipants();

   /**
    * @return
    * <b>Group Image Item.</b>, {@link IKandyImageItem}.
    * <li/>The image attached to the group.
    */
   public IKandyImageItem getImage();

   /**
    * @return <b>Maximum participants.</b>, returns maximum participants for the group.
    */
   public int getMaxParticipantsNumber();

   /**
    * @return <b>Self {@link KandyGroupParticipant}.</b>, group participant associated with this user.
    */
   public KandyGroupParticipant getSelfParticipant();

   /**
    * @return
    * <b>true</b>, if group is muted.<br>
    * <b>false</b>, otherwise
    */
   public boolean isGroupMuted();

   /**
    * @return
    * <b>true</b>, if participant is muted.<br>
    * <b>false</b>, otherwise
    */
   public boolean isParticipantMuted(KandyRecord participant);
}
