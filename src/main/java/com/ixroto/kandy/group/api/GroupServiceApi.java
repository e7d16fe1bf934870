/*
 * Declares the group operations a group service offers, together with registration of group
 * notification listeners. Nearly every operation names its target group by a KandyRecord and
 * reports its outcome through a listener argument instead of a return value. createGroup and
 * fetchGroups take no group record, and getGroupSettings is the only method that returns
 * something.
 */
package com.ixroto.kandy.group.api;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.groups.KandyGroupParams;
import com.ixroto.kandy.api.services.groups.KandyGroupResponseListener;
import com.ixroto.kandy.api.services.groups.KandyGroupServiceNotificationListener;
import com.ixroto.kandy.api.services.groups.KandyGroupSettings;
import com.ixroto.kandy.api.services.groups.KandyGroupsResponseListener;

import java.util.List;

/**
 * The Kandy Group Service allows an application to perform group related operations.
 * Group operations can be a create, get, update or destroy a group etc.
 */
public interface GroupServiceApi {

    /**
     * BaseGroupService implements this with a lazily created set, so registering the same listener
     * twice stores it once.
     */
    void addNotificationListener(KandyGroupServiceNotificationListener listener);

    void removeNotificationListener(KandyGroupServiceNotificationListener listener);

    /**
     * Takes no group record; the group is described only by its KandyGroupParams.
     */
    void createGroup(KandyGroupParams params, KandyGroupResponseListener kandyGroupResponseListener);

    /**
     * destroyGroup and leaveGroup report through a plain KandyResponseListener, while the other
     * group operations take a KandyGroupResponseListener.
     */
    void destroyGroup(KandyRecord groupRecord, KandyResponseListener listener);

    void getGroupById(KandyRecord groupRecord, KandyGroupResponseListener kandyGroupResponseListener);

    /**
     * Takes no group record and reports through the plural KandyGroupsResponseListener rather than
     * KandyGroupResponseListener.
     */
    void fetchGroups(KandyGroupsResponseListener kandyGroupsResponseListener);

    void updateGroup(KandyRecord groupRecord, KandyGroupParams params, KandyGroupResponseListener kandyGroupResponseListener);

    /**
     * Takes just a new name, where updateGroup takes a full KandyGroupParams.
     */
    void renameGroup(KandyRecord groupRecord, String newGroupName, KandyGroupResponseListener listener);

    /**
     * Participants are given as a list of KandyRecords, as in removeParticipants, muteParticipants
     * and unmuteParticipants.
     */
    void addParticipants(KandyRecord groupRecord, List<KandyRecord> participants,
                         KandyGroupResponseListener listener);

    void removeParticipants(KandyRecord groupRecord, List<KandyRecord> participants,
                            KandyGroupResponseListener listener);


    /**
     * muteGroup and unmuteGroup take only the group record, unlike muteParticipants and
     * unmuteParticipants, which take a participant list.
     */
    void muteGroup(KandyRecord groupRecord, KandyGroupResponseListener listener);

    void unmuteGroup(KandyRecord groupRecord, KandyGroupResponseListener listener);

    void muteParticipants(KandyRecord groupRecord, List<KandyRecord> participants,
                        KandyGroupResponseListener listener);

    void unmuteParticipants(KandyRecord groupRecord, List<KandyRecord> participants,
                           KandyGroupResponseListener listener);

    void removeGroupImage(KandyRecord groupRecord, KandyGroupResponseListener listener);

    void leaveGroup(KandyRecord groupRecord, KandyResponseListener kandyResponseListener);

    /**
     * The icon source is given as an Android Uri for the file.
     */
    void uploadGroupIcon(KandyRecord groupRecord, Uri fileUri,
                         KandyGroupResponseListener kandyGroupResponseListener);

    /**
     * Both download methods report through a KandyResponseProgressListener, unlike the upload and
     * edit methods, which use a KandyGroupResponseListener; the thumbnail variant also takes a
     * KandyThumbnailSize.
     */
    void downloadGroupIcon(KandyRecord groupRecord,
                           KandyResponseProgressListener progressListener);

    void downloadGroupThumbnail(KandyRecord groupRecord, KandyThumbnailSize thumbnailSize,
                                KandyResponseProgressListener progressListener);

    /**
     * The only method with a return value; it takes neither a group record nor a listener.
     */
    KandyGroupSettings getGroupSettings();

}
