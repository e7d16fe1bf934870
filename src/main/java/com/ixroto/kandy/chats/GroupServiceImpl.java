/*
 * Exposes the group API as one shared instance with no fields. Every method looks up KandyCore's
 * provider module, takes its group service and forwards the caller's arguments, sometimes under a
 * different method name. Groups are identified by a KandyRecord, and participants by a list of
 * records. Most operations report back through a KandyGroupResponseListener. destroyGroup and
 * leaveGroup use a plain KandyResponseListener, and the image downloads use a progress listener.
 * Settings and listeners are held by the provider group service, not here.
 */
package com.ixroto.kandy.chats;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.groups.IKandyGroupService;
import com.ixroto.kandy.api.services.groups.KandyGroupParams;
import com.ixroto.kandy.api.services.groups.KandyGroupResponseListener;
import com.ixroto.kandy.api.services.groups.KandyGroupServiceNotificationListener;
import com.ixroto.kandy.api.services.groups.KandyGroupSettings;
import com.ixroto.kandy.api.services.groups.KandyGroupsResponseListener;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.KandyCore;

import java.util.List;

final public class GroupServiceImpl implements IKandyGroupService {

    //---------------------------------------------
    // Static Methods
    //---------------------------------------------

    private static GroupServiceImpl instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls cannot create two instances.
     */
    public synchronized static GroupServiceImpl getInstance() {
        if (instance == null) {
            instance = new GroupServiceImpl();
        }
        return instance;
    }

    //---------------------------------------------
    // Constructors
    //---------------------------------------------

    private GroupServiceImpl() {
        KandyLog.d("KandyGroupService", "initialize KandyGroupService");

    }

    //----------------------------------------------
    // Interface methods
    //----------------------------------------------

    @Override
    public final void createGroup(KandyGroupParams params, KandyGroupResponseListener kandyResponseListener) {
        // Creation takes only the parameters object; the group's record comes back through the
        // listener.
        KandyCore.getInstance().getProviderModule().getGroupService().createGroup(params,kandyResponseListener);
    }

    @Override
    public final void updateGroup(KandyRecord group, KandyGroupParams params, KandyGroupResponseListener kandyResponseListener) {
        // Updating applies a params object to an existing group record, unlike the single-field
        // updates further down.
        KandyCore.getInstance().getProviderModule().getGroupService().updateGroup(group,params,kandyResponseListener);
    }

    @Override
    public final void destroyGroup(KandyRecord group, KandyResponseListener kandyResponseListener) {
        // Destroying reports through a plain KandyResponseListener, so no group object is handed
        // back.
        KandyCore.getInstance().getProviderModule().getGroupService().destroyGroup(group,kandyResponseListener);
    }

    @Override
    public final void addParticipants(KandyRecord group, List<KandyRecord> participants, KandyGroupResponseListener kandyResponseListener) {
        // The participant list is passed as given; adding and removing members use the same
        // listener type and argument shape.
        KandyCore.getInstance().getProviderModule().getGroupService().addParticipants(group,participants,kandyResponseListener);
    }

    @Override
    public final void removeParticipants(KandyRecord group, List<KandyRecord> participants, KandyGroupResponseListener kandyResponseListener) {
        KandyCore.getInstance().getProviderModule().getGroupService().removeParticipants(group,participants,kandyResponseListener);
    }

    @Override
    public final void updateGroupName(KandyRecord group, String groupName, KandyGroupResponseListener kandyResponseListener) {
        // The public name update maps to the provider's renameGroup.
        KandyCore.getInstance().getProviderModule().getGroupService().renameGroup(group,groupName,kandyResponseListener);
    }

    @Override
    public final void updateGroupImage(KandyRecord group, Uri uri, KandyGroupResponseListener kandyResponseListener) {
        // The image is given as an Android Uri and uploaded through the provider's
        // uploadGroupIcon; no check of the Uri is made here.
        KandyCore.getInstance().getProviderModule().getGroupService().uploadGroupIcon(group,uri,kandyResponseListener);
    }

    @Override
    public final void removeGroupImage(KandyRecord group, KandyGroupResponseListener kandyResponseListener) {
        // Image removal keeps the public name on the provider side, unlike upload and download,
        // which map to icon methods.
        KandyCore.getInstance().getProviderModule().getGroupService().removeGroupImage(group,kandyResponseListener);
    }

    @Override
    public final void downloadGroupImage(KandyRecord group, KandyResponseProgressListener kandyResponseProgressListener) {
        // The full image is fetched with downloadGroupIcon, and progress arrives through the
        // progress listener.
        KandyCore.getInstance().getProviderModule().getGroupService().downloadGroupIcon(group,kandyResponseProgressListener);
    }

    @Override
    public final void downloadGroupImageThumbnail(KandyRecord group, KandyThumbnailSize size, KandyResponseProgressListener kandyResponseProgressListener) {
        // The thumbnail variant adds a KandyThumbnailSize and maps to downloadGroupThumbnail.
        KandyCore.getInstance().getProviderModule().getGroupService().downloadGroupThumbnail(group,size,kandyResponseProgressListener);
    }

    @Override
    public final void getGroupById(KandyRecord group, KandyGroupResponseListener kandyResponseListener) {
        // A single group is looked up by its record and returned through the group listener.
        KandyCore.getInstance().getProviderModule().getGroupService().getGroupById(group,kandyResponseListener);
    }

    @Override
    public final void getMyGroups(KandyGroupsResponseListener kandyResponseListener) {
        // The caller's group list is obtained through the provider's fetchGroups and arrives
        // through the plural KandyGroupsResponseListener.
        KandyCore.getInstance().getProviderModule().getGroupService().fetchGroups(kandyResponseListener);
    }

    @Override
    public final KandyGroupSettings getSettings() {
        // Settings are read from the provider group service each time.
        return KandyCore.getInstance().getProviderModule().getGroupService().getGroupSettings();
    }

    @Override
    public final void registerNotificationListener(KandyGroupServiceNotificationListener kandyChatNotificationListener) {
        // Register and unregister both go to the same provider group service, despite the
        // parameter name borrowed from chat.
        KandyCore.getInstance().getProviderModule().getGroupService().addNotificationListener(kandyChatNotificationListener);
    }

    @Override
    public final void unregisterNotificationListener(KandyGroupServiceNotificationListener kandyChatNotificationListener) {
        KandyCore.getInstance().getProviderModule().getGroupService().removeNotificationListener(kandyChatNotificationListener);
    }

    @Override
    public final void leaveGroup(KandyRecord group, KandyResponseListener kandyResponseListener) {
        // Leaving a group, like destroying one, reports through a plain KandyResponseListener.
        KandyCore.getInstance().getProviderModule().getGroupService().leaveGroup(group,kandyResponseListener);
    }

    @Override
    public final void muteGroup(KandyRecord group, KandyGroupResponseListener kandyResponseListener) {
        // Muting works at two levels: the whole group here, or chosen participants in
        // muteParticipants. The unmute methods below mirror both.
        KandyCore.getInstance().getProviderModule().getGroupService().muteGroup(group,kandyResponseListener);
    }

    @Override
    public final void muteParticipants(KandyRecord group, List<KandyRecord> participants, KandyGroupResponseListener kandyResponseListener) {
        KandyCore.getInstance().getProviderModule().getGroupService().muteParticipants(group,participants,kandyResponseListener);
    }

    @Override
    public final void unmuteGroup(KandyRecord group, KandyGroupResponseListener kandyResponseListener) {
        KandyCore.getInstance().getProviderModule().getGroupService().unmuteGroup(group,kandyResponseListener);
    }

    @Override
    public final void unmuteParticipants(KandyRecord group, List<KandyRecord> participants, KandyGroupResponseListener kandyResponseListener) {
        // The participant list is forwarded as given, matching muteParticipants.
        KandyCore.getInstance().getProviderModule().getGroupService().unmuteParticipants(group,participants,kandyResponseListener);
    }
}
