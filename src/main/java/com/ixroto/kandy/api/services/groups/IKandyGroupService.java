package com.ixroto.kandy.api.services.groups;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;

import java.util.List;

/**
 * <pre>
 * {@link IKandyGroupService} offers:
 *
 * - Create group chat, invite list of participants
 * - Get group chat information - list of participants
 * - Get list of existing group chats
 * - Add participants to group chat
 * - Remove participants from the group chat
 * - Leave group chat (remove your user from the group chat)
 * - Destroy Group Chat
 * </pre>
 * <h4>How to work with {@link IKandyGroupService}</h4>
 * <pre>
 * - Create group chat with {@link IKandyGroupService#createGroup(KandyGroupParams, KandyGroupResponseListener)}.
 * - Invite list of participants to the group chat with {@link IKandyGroupService#createGroup(KandyGroupParams, KandyGroupResponseListener)}.
 * - Get group chat information - list of participants with {@link IKandyGroupService#getGroupById(KandyRecord, KandyGroupResponseListener)}.
 * - Get list of existing group chats with {@link IKandyGroupService#getMyGroups(KandyGroupsResponseListener)}.
 * - For maintain group chat conversation you should handle {@link KandyGroupServiceNotificationListener} notification callbacks.
 * - Add participants to group chat with {@link IKandyGroupService#addParticipants(KandyRecord, List, KandyGroupResponseListener)}.
 * - Remove participants from the group chat with {@link IKandyGroupService#removeParticipants(KandyRecord, List, KandyGroupResponseListener)}.
 * - Leave group chat (remove your user from the group chat) with {@link IKandyGroupService#leaveGroup(KandyRecord, KandyResponseListener)}.
 * - Destroy Group Chat with {@link IKandyGroupService#destroyGroup(KandyRecord, KandyResponseListener)}.
 * </pre>
 */
public interface IKandyGroupService {

   /**
    * <pre>
    * Method for creating a group by using {@link KandyGroupParams}.
    * <li/>Use {@link KandyGroupParams}... for setting parameters.
    * </pre>
    * 
    * @param params - {@link KandyGroupParams} contains the required parameters.
    * @param listener - {@link KandyGroupResponseListener} callback.
    * @see {@link IKandyGroup}
    */
   public void createGroup (KandyGroupParams params, KandyGroupResponseListener listener);
   
   /**
    * <pre>
    * Method for retrieving all created groups.
    * </pre>
    * 
    * @param listener - {@link KandyGroupsResponseListener} callback.
    */
   public void getMyGroups (KandyGroupsResponseListener listener);

   /**
    * <pre>
    * Method for retrieving a group by its id.
    * </pre>
    * 
    * @param id - {@link KandyRecord} of Group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void getGroupById (KandyRecord id, KandyGroupResponseListener listener);
   
   /**
    * <pre>
    * Method for adding a group participant(s).
    * </pre>
    * 
    * @param id - {@link KandyRecord} of Group chat.
    * @param list - {@link List} of participants of a certain group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void addParticipants (KandyRecord id, List<KandyRecord> list, KandyGroupResponseListener listener);

   /**
    * <pre>
    * Method for removing a group participant(s).
    * </pre>
    * 
    * @param id - {@link KandyRecord} of Group chat.
    * @param list - {@link List} of participants of a certain group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void removeParticipants (KandyRecord id, List<KandyRecord> list, KandyGroupResponseListener listener);

   
   /**
    * @param id - {@link KandyRecord} of Group chat.
    * @param newName - new name of the group.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void updateGroupName (KandyRecord id, String newName, KandyGroupResponseListener listener);
   
   /**
    * @param id - {@link KandyRecord} of Group chat.
    * @param newImageURI - {@link Uri} of the new group image.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void updateGroupImage (KandyRecord id, Uri newImageURI, KandyGroupResponseListener listener);

   /**
    * @param groupId - {@link KandyRecord} of Group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void removeGroupImage (KandyRecord groupId, KandyGroupResponseListener listener);

   /**
    * @param id - {@link KandyRecord} of Group chat.
    * @param params - {@link KandyGroupParams} with the new values.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void updateGroup (KandyRecord id, KandyGroupParams params, KandyGroupResponseListener listener);

   /**
    * @param id - {@link KandyRecord} of Group chat.
    * @param listener - {@link KandyResponseListener} callback.
    */
   public void leaveGroup (KandyRecord id, KandyResponseListener listener);

   /**
    * @param id - {@link KandyRecord} of Group chat.
    * @param listener - {@link KandyResponseListener} callback.
    */
   public void destroyGroup (KandyRecord id, KandyResponseListener listener);
   
   /**
    * @param responseListener - {@link KandyGroupServiceNotificationListener} to register.
    */
   public void registerNotificationListener(KandyGroupServiceNotificationListener responseListener);
   
   /**
    * @param responseListener - {@link KandyGroupServiceNotificationListener} to unregister.
    */
   public void unregisterNotificationListener(KandyGroupServiceNotificationListener responseListener);
   
   /**
    * @param imageId - {@link KandyRecord} of Group chat.
    * @param listener - {@link KandyResponseProgressListener} callback.
    */
   public void downloadGroupImage(KandyRecord imageId, KandyResponseProgressListener listener);

   /**
    * @param imageId - {@link KandyRecord} of Group chat.
    * @param sizeType - {@link KandyThumbnailSize} of the thumbnail.
    * @param listener - {@link KandyResponseProgressListener} callback.
    */
   public void downloadGroupImageThumbnail(KandyRecord imageId, KandyThumbnailSize sizeType,
         KandyResponseProgressListener listener);
   
   /**
    * @return
    *       - {@link KandyGroupSettings}
    *         <pre> Contains all settings group service, like auto download type, path, etc. </pre>
    */
   public KandyGroupSettings getSettings();
   
   /**
    * Method for mute Group chat.
    * 
    * @param id - {@link KandyRecord} of  Group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void muteGroup(KandyRecord id, KandyGroupResponseListener listener);
   
   /**
    * Method for unmute Group chat.
    * 
    * @param id - {@link KandyRecord} of  Group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void unmuteGroup(KandyRecord id, KandyGroupResponseListener listener);
   
   /**
    * Method for mute group chat participant(s).
    * 
    * @param id - {@link KandyRecord} of  Group chat.
    * @param list - {@link List} of participants of a certain group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void muteParticipants(KandyRecord id, List<KandyRecord> list, KandyGroupResponseListener listener);
   
   /**
    * Method for unmute group chat participant(s).
    * 
    * @param id - {@link KandyRecord} of  Group chat.
    * @param list - {@link List} of participants of a certain group chat.
    * @param listener - {@link KandyGroupResponseListener} callback.
    */
   public void unmuteParticipants(KandyRecord id, List<KandyRecord> list, KandyGroupResponseListener listener);
}
