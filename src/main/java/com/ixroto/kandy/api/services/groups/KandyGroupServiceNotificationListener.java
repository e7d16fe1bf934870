package com.ixroto.kandy.api.services.groups;

/**
 * Listener for notifications about group participants and group information changes.
 * 
 */
public interface KandyGroupServiceNotificationListener {

   /**
    * Called when a given participant has been attached to your group chat list.
    * @param event - {@link IKandyGroupParticipantJoined}.
    */
   public void onParticipantJoined (IKandyGroupParticipantJoined event);

   /**
    * Called when a given participant has left your group chat list.
    * @param event - {@link IKandyGroupParticipantLeft}.
    */
   public void onParticipantLeft (IKandyGroupParticipantLeft event);

   /**
    * Called when a given participant has been removed from your group chat list.
    * @param event - {@link IKandyGroupParticipantKicked}.
    */
   public void onParticipantKicked(IKandyGroupParticipantKicked event);

   /**
    * Called when {@link IKandyGroup} was destroyed.
    * @param event - {@link IKandyGroupDestroyed}.
    */
   public void onGroupDestroyed(IKandyGroupDestroyed event);

   /**
    * Called when {@link IKandyGroup} was updated.
    * @param event - {@link IKandyGroupUpdated}.
    */
   public void onGroupUpdated(IKandyGroupUpdated event);
   
}
