package com.ixroto.kandy.api.services.groups;

import com.ixroto.kandy.api.services.calls.KandyRecord;

/**
 * <pre>
 * This class represents {@link KandyGroupParticipant} object.
 * </pre>
 * 
 */
public class KandyGroupParticipant {
   // URI information of a certain group chat participant.
   private KandyRecord mParticipant;
   // muted - true if the group participant is muted,
   // false otherwise.
   private boolean isMuted;
   // admin - true if the group participant is an admin
   // status, false otherwise.
   private boolean isAdmin;

   /**
    * @param participant - participant of a certain group chat.
    */
   public KandyGroupParticipant(KandyRecord participant) {
      // A new participant starts as neither muted nor admin until setMute or setAdmin is called.
      this.mParticipant = participant;
      isMuted = false;
      isAdmin = false;
   }

   /**
    * KandyGroup matches on this record. It uses equals() for mute lookups and getUri() against the
    * session user id to find the self participant.
    */
   public KandyRecord getParticipant() {
      return mParticipant;
   }

   public boolean isAdmin() {
      return isAdmin;
   }

   public boolean isMuted() {
      return isMuted;
   }

   /**
    * @param admin - "true", if participant in group chat, is admin, "false" - otherwise;
    */
   public void setAdmin (boolean admin) {
      this.isAdmin = admin;
   }

   /**
    * @param muted - "true", if participant in group chat is muted, "false" - otherwise.
    */
   public void setMute (boolean muted) {
       this.isMuted = muted;
   }
   
   @Override
   public String toString() {
      return "KandyGroupChatParticipant [mParticipant=" + mParticipant + ", isMuted=" + isMuted + ", isAdmin=" + isAdmin
            + "]";
   }

}
