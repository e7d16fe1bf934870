package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.Kandy;
import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyImageItem;

import java.util.Date;
import java.util.List;

/**
 * <pre>
 * This class represents {@link IKandyGroup} object.
 * </pre>
 * 
 */
public class KandyGroup implements IKandyGroup{
   // List of participants of a certain group chat.
   private List<KandyGroupParticipant> mGroupParticipants;
   // An unique identification of the group chat.
   private KandyRecord mGroupId;
   // The image of the group chat.
   private IKandyImageItem mGroupImageData;
   // The name of the group chat.
   private String mGroupName;
   // Creation Date of the group chat.
   private Date mGroupCreationDate;
   // mGroupMute value - if group is muted.
   private boolean isGroupMuted;
   // Maximum participants, the maximum number of group participants.
   private int mGroupMaxParticipants;

   /**
    * Default constructor
    */
   public KandyGroup() {

   }

   /**
    * @param mGroupName - The name of the group chat.
    */
   public KandyGroup(String mGroupName) {
      // Chains to the default constructor, so the other fields keep their Java defaults: null
      // references, false, and 0 max participants.
      this();
      this.mGroupName = mGroupName;
   }

   /**
    * @param mGroupName - The name of the group chat.
    * @param mGroupImage - {@link IKandyImageItem} with an image, which associated with group chat.
    */
   public KandyGroup(String mGroupName, IKandyImageItem mGroupImage) {
      this(mGroupName);
      this.mGroupImageData = mGroupImage;
   }

   @Override
   public Date getCreationDate() {
      return mGroupCreationDate;
   }

   @Override
   public KandyRecord getGroupId() {
      return mGroupId;
   }

   @Override
   public String getGroupName() {
      return mGroupName;
   }

   @Override
   public List<KandyGroupParticipant> getGroupParticipants() {
      return mGroupParticipants;
   }

   @Override
   public int getMaxParticipantsNumber() {
      return mGroupMaxParticipants;
   }

   @Override
   public KandyGroupParticipant getSelfParticipant() {
      // Returns null if the participant list is null or the session user id is null.
      KandyGroupParticipant selfParticipant = null;
      List<KandyGroupParticipant> groupParticipantList = getGroupParticipants();
      if (null != groupParticipantList) {
         String selfUserId = Kandy.getSession().getKandyUser().getUserId();
         if (null != selfUserId) {
            // The loop does not break, so if the user appears more than once, the last matching
            // entry is returned.
            for (KandyGroupParticipant groupParticipant : groupParticipantList) {
               // The session user id is compared with the participant record's URI, not with the
               // record itself.
               if (selfUserId.equals(groupParticipant.getParticipant().getUri())) {
                  selfParticipant = groupParticipant;
               }
            }
         }
      }
      return selfParticipant;
   }

   @Override
   public IKandyImageItem getImage() {
      return mGroupImageData;
   }
   
   @Override
   public boolean isGroupMuted() {
      return this.isGroupMuted;
   }

   @Override
   public boolean isParticipantMuted (KandyRecord participant) {
      // Only the first participant whose record equals the argument counts. Entries with a null
      // record are skipped.
      for (KandyGroupParticipant groupParticipant : mGroupParticipants) {
         if (groupParticipant.getParticipant() != null && groupParticipant.getParticipant().equals (participant)) {
            return groupParticipant.isMuted();
         }
      }
      // An unknown participant reads the same as an unmuted one.
      return false;
   }
   
   public void setCreationDate (Date creationDate) {
      this.mGroupCreationDate = creationDate;
   }

   public void setGroupId (KandyRecord groupId) {
      this.mGroupId = groupId;
   }

   public void setGroupImage (IKandyImageItem imageData) {
      this.mGroupImageData = imageData;
   }
    
   public void setGroupMute(boolean isGroupMute) {
      this.isGroupMuted = isGroupMute;
   }
   
   public void setGroupName (String groupName) {
      this.mGroupName = groupName;
   }

   public void setGroupParticipants(List<KandyGroupParticipant> groupParticipants) {
      // Stores the caller's list, not a copy. The getter returns this same list, and
      // setParticipantMute changes its elements in place.
      this.mGroupParticipants = groupParticipants;
   }

   public void setMaxMembers (int maxMembers) {
      this.mGroupMaxParticipants = maxMembers;
   }

   
   public void setParticipantMute(KandyRecord participant, boolean isMute) {
      // Only the first matching participant is updated. If nothing matches, nothing changes.
      for (int i = 0; i < mGroupParticipants.size(); i++) {
         if (mGroupParticipants.get (i).getParticipant().equals(participant)) {
            mGroupParticipants.get (i).setMute(isMute);
            break;
         }
      }
   }
   
   @Override
   public String toString() {
      return "KandyGroup [mGroupParticipants=" + mGroupParticipants + ", mGroupId=" + mGroupId + ", mGroupImageData=" + mGroupImageData
            + ", mGroupName=" + mGroupName + ", mGroupCreationDate=" + mGroupCreationDate + ", isGroupMuted=" + isGroupMuted + ", mGroupMaxParticipants="
            + mGroupMaxParticipants + "]";
   }
}
