/*
 * Implements the SDK's group operations as calls to the chat-group REST endpoints. Most public
 * methods first check that a user access token exists and that required arguments are non-null; if
 * a check fails, they call the listener's onRequestFailed and send nothing. Each request builds a
 * RequestConfig from the token and puts its data either in a JSON body (create, update, mute, add
 * members) or in request parameters (get by id, destroy, remove members, leave). HttpClient then
 * sends it with a response handler that wraps the caller's listener. Creating or updating a group
 * with an image is a two-step chain: the image is uploaded through CloudStorageService, and the
 * create or update request is sent only from the upload's success callback. Icon and thumbnail
 * downloads run the other way: they fetch the group by id first, then download its image to a path
 * built by the group settings.
 */
package com.ixroto.kandy.services.core;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.chats.IKandyImageItem;
import com.ixroto.kandy.api.services.chats.IKandyTransferProgress;
import com.ixroto.kandy.api.services.chats.KandyThumbnailSize;
import com.ixroto.kandy.api.services.common.KandyGroupUploadProgressListener;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.common.KandyResponseProgressListener;
import com.ixroto.kandy.api.services.common.KandyUploadProgressListener;
import com.ixroto.kandy.api.services.groups.KandyGroup;
import com.ixroto.kandy.api.services.groups.KandyGroupParams;
import com.ixroto.kandy.api.services.groups.KandyGroupResponseListener;
import com.ixroto.kandy.api.services.groups.KandyGroupSettings;
import com.ixroto.kandy.api.services.groups.KandyGroupsResponseListener;
import com.ixroto.kandy.api.utils.KandyIllegalArgumentException;
import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.config.KandyConfig;
import com.ixroto.kandy.core.KandyCore;
import com.ixroto.kandy.chat.data.media.FileMessageData;
import com.ixroto.kandy.chat.data.media.ImageMessageData;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageService;
import com.ixroto.kandy.response.ImageHolder;
import com.ixroto.kandy.response.SuccessResponseHandler;
import com.ixroto.kandy.group.BaseGroupService;
import com.ixroto.kandy.group.response.GroupResponseHandler;
import com.ixroto.kandy.settings.KandyGlobalSettings;
import com.ixroto.kandy.http.AccessTokenProvider;
import com.ixroto.kandy.http.AccessTokenProvider.AccessTokenType;
import com.ixroto.kandy.http.HttpClient;
import com.ixroto.kandy.http.RequestConfig;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. The private constructor forces all access through getInstance, so every caller of
 * getInstance shares one instance and one settings object.
 */
public final class GroupCoreService extends BaseGroupService {

    /**
     * Created lazily on the first getInstance call; nothing in this class resets it afterwards.
     */
    private static GroupCoreService instance;
    /**
     * Assigned once in the constructor and returned by reference from getGroupSettings, so changes
     * a caller makes to it are visible to later callers on this instance.
     */
    private KandyGroupSettings settings;

    private GroupCoreService() {
        KandyLog.d("IKandyGroupCoreService", "initialize IKandyGroupCoreService");
        settings = new KandyGroupSettings();
    }

    /**
     * Gets instance of GroupCoreService
     * @return GroupCoreService instance
     */
    public synchronized static GroupCoreService getInstance(){
        // The method is synchronized, so two threads calling at the same moment cannot both see
        // null and build two instances.
        if(instance == null){
            instance = new GroupCoreService();
        }
        return instance;
    }

    @Override
    public KandyGroupSettings getGroupSettings() {
        return settings;
    }

    @Override
    public void createGroup(KandyGroupParams groupParams, KandyGroupResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "createGroup: groupParams: " + groupParams);

        // Every request here needs the user token. Without it, neither an upload nor a request is
        // started.
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        // Checks run in a fixed order: a missing token (code 10510) is reported before a null
        // groupParams (code 2002). A call missing both therefore reports only the token failure. A
        // null listener is accepted, and failures found here are then only logged.
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "createGroup:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupParams == null) {
            KandyLog.e("IKandyGroupCoreService", "createGroup:  invalid group params");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group params");
            }
            return;
        }

        // Built once before branching and declared final, so the upload callback can reuse the
        // same config when it later sends the create request.
        final RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
        // With an image, creation is deferred until the upload succeeds. If the upload fails, its
        // own code and text are forwarded to the listener and no create request is sent.
        if (groupParams.getGroupImage() != null) {
            // upload the group image
            CloudStorageService.getInstance().uploadFile(groupParams.getGroupImage(), new KandyUploadProgressListener() {

                @Override
                public void onRequestSucceded() {
                    KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreServicecreateGroup():uploadAndCreate():uploadKandyFile():onRequestSucceded()");
                    // The same groupParams object that was handed to uploadFile is read again
                    // here, so the image JSON is built only after the upload has reported success.
                    sendCreateGroup(requestConfig, groupParams, listener);
                }

                @Override
                public void onRequestFailed(int errorCode, String errorText) {
                    KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreServicecreateGroup():uploadAndCreate():uploadKandyFile():onRequestFailed(): " + errorCode + " error: " + errorText);
                    if (null!= listener) {
                        listener.onRequestFailed(errorCode, errorText);
                    }
                }

                @Override
                public void onProgressUpdate(IKandyTransferProgress status) {
                    KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreServicecreateGroup():uploadAndCreate():uploadKandyFile():onProgressUpdate: " + status.getProgress());

                    // Progress is forwarded only when the listener also implements
                    // KandyGroupUploadProgressListener. A plain KandyGroupResponseListener
                    // receives just the final success or failure.
                    if (null != listener && listener instanceof KandyGroupUploadProgressListener) {
                        ((KandyGroupUploadProgressListener)listener).onProgressUpdate(status);
                    }
                }
            });
        }else {
            // create the group without the image
           sendCreateGroup(requestConfig, groupParams, listener);
        }
    }

    /**
     * Builds the create body from only the fields that are set. group_name is added when non-null,
     * and group_image is added when an image exists. For example, a name-only params object with
     * "Team" yields {"group_name":"Team"}. The image must be an ImageMessageData, or the cast
     * throws ClassCastException. If building the body fails, the request is abandoned and the
     * listener receives code 10501.
     */
    private static void sendCreateGroup(RequestConfig requestConfig, KandyGroupParams groupParams, KandyGroupResponseListener listener){
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != groupParams.getGroupName()) {
                jsonObject.put("group_name", groupParams.getGroupName());
            }
            JSONObject imageJson = null;
            if (null != groupParams.getGroupImage()) {
                ImageMessageData imageMessageData = (ImageMessageData) groupParams.getGroupImage();
                imageJson = imageMessageData.toJson();
            }
            if (null != imageJson) {
                jsonObject.put("group_image", imageJson);
            }
        } catch (JSONException e) {
            if (null != listener) {
                listener.onRequestFailed(10501, "Invalid response from server");
            }
            return;
        }

        // Create is a POST to the groups collection path. The response handler is given the
        // caller's listener, so the outcome reaches the caller through it.
        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(), getGroupsUrl(), requestConfig, jsonObject, new GroupResponseHandler(listener));
    }

    /**
     * Base of every endpoint path in this class: the configured API version followed by
     * /users/chatgroups. All other URL helpers append to this.
     */
    private static String getGroupsUrl() {
    	return KandyConfig.version + "/users/chatgroups";
    }

    /**
     * Only the token is checked. The GET goes to the collection path with no group_id parameter,
     * unlike getGroupById, which targets the single-group path.
     */
    @Override
    public void fetchGroups(KandyGroupsResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "getMyGroups: ");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "getMyGroups:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(), getGroupsUrl(), config, new GroupResponseHandler(listener));
    }

    /**
     * The listener here is a plain KandyResponseListener. It is wrapped in SuccessResponseHandler
     * rather than GroupResponseHandler, which the calls that return a group use.
     */
    @Override
    public void destroyGroup(KandyRecord groupId, KandyResponseListener listener) {
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "destroyGroup:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "destroyGroup:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        // This DELETE carries no JSON body, so the group is named by a group_id request parameter.
        // Its value is the record's getUserName, the same form used for group_id in every request
        // this class sends.
        config.addParameter("group_id", groupId.getUserName());

        HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(), getGroupUrl(), config, new SuccessResponseHandler(
                listener));
    }

    /**
     * Single-group path: the base plus /chatgroup. The mute and members paths extend it.
     */
    private static String getGroupUrl() {
        return getGroupsUrl() + "/chatgroup";
    }

    /**
     * PUTs to the group mute path with mute set to false. muteGroup sends the same body with true,
     * so the two differ only in that flag.
     */
    @Override
    public void unmuteGroup(KandyRecord groupId, final KandyGroupResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:unmuteGroup: group unmuted");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "unmuteGroup:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "unmuteGroup:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId.getUserName());
            jsonObject.put("mute", false);
        } catch (JSONException e) {
            // If building the body fails, nothing is sent and code 10501 is reported instead.
            if (null != listener) {
                listener.onRequestFailed(10501, "Invalid response from server");
            }
            return;
        }

        HttpClient.put(KandyGlobalSettings.getInstance().getKandyHostURL(), getMuteUrl(), config, jsonObject, new GroupResponseHandler(
                listener));
    }

    /**
     * Resolves to the base path followed by /chatgroup/mute.
     */
    private static String getMuteUrl() {
        return getGroupUrl() + "/mute";
    }

    /**
     * Checks run as token, group id, then name. Only null is rejected, so an empty name passes.
     * The rename is sent as an update whose params hold just the new name. It calls
     * sendUpdateGroup directly, so no upload is attempted.
     */
    @Override
    public void renameGroup(KandyRecord groupId, String newGroupName, KandyGroupResponseListener listener) {


        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "sendMessage:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }
        else if (groupId == null)
        {
               KandyLog.e("IKandyGroupCoreService", "updateGroup:  group id is null");
                if (null!= listener) {
                 listener.onRequestFailed(2002, "invalid group id");
                }
              return;
        }
        else if (newGroupName == null)
        {
            KandyLog.e("IKandyGroupCoreService", "updateGroup:  groupName is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group name");
            }
            return;
        }

        final RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);

        // A fresh params object is used, so only what is set on it below can reach the update body
        // beside group_id.
        KandyGroupParams groupParams = new KandyGroupParams();

        groupParams.setGroupName(newGroupName);

        sendUpdateGroup(groupId, requestConfig, groupParams, listener);

    }

    /**
     * Checks run as token, groupParams, then group id. A call missing both params and id therefore
     * reports the params failure, not the id failure.
     */
    @Override
    public void updateGroup(KandyRecord groupId, KandyGroupParams groupParams, KandyGroupResponseListener listener) {


        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "sendMessage:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupParams == null) {
            KandyLog.e("IKandyGroupCoreService", "updateGroup:  groupParams is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid groupParams");
            }
            return;
        }
        else if (groupId == null)
        {
            KandyLog.e("IKandyGroupCoreService", "updateGroup:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }

        final RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);
        // Decides whether an upload is needed. Only a real image URI leads to
        // uploadImageAndUpdate. A null URI, or the ImageHolder.REMOVE_IMAGE marker, goes straight
        // to sendUpdateGroup without uploading anything.
        if ((groupParams.getImageUri()) != null && ImageHolder.REMOVE_IMAGE.equals(groupParams.getImageUri())==false) {

            // upload the group image
            uploadImageAndUpdate(groupId,requestConfig, groupParams, listener);

        }else {
            // update the group without uploading an image
            sendUpdateGroup(groupId,requestConfig, groupParams, listener);


        }
    }

    /**
     * Wraps the single image URI in fresh params and reuses the same upload-or-update routing as
     * updateGroup. The request therefore carries the group id and the image fields, plus a name
     * only if one is set on the new params.
     */
    @Override
    public void uploadGroupIcon(KandyRecord groupId, Uri groupImageUri, KandyGroupResponseListener listener) {
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "sendMessage:  invalid accessToken");
            if (null != listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        } else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "updateGroup:  group id is null");
            if (null != listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        } else if (groupImageUri == null) {
            KandyLog.e("IKandyGroupCoreService", "updateGroup:  groupImageItem is null");
            if (null != listener) {
                listener.onRequestFailed(2002, "invalid group image");
            }
            return;
        }

        final RequestConfig requestConfig = AccessTokenProvider.createRequestConfig(accessToken);

        KandyGroupParams groupParams = new KandyGroupParams();
        try {
            groupParams.setGroupImageUri(groupImageUri);
        } catch (KandyIllegalArgumentException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onRequestFailed(2002, "invalid group image");
            }
            return;
        }
        // Same test as in updateGroup. It matters here because removeGroupImage calls this method
        // with the REMOVE_IMAGE marker, which must take the no-upload branch.
        if ((groupParams.getImageUri()) != null && ImageHolder.REMOVE_IMAGE.equals(groupParams.getImageUri()) == false) {

            // upload the group image
            uploadImageAndUpdate(groupId, requestConfig, groupParams, listener);

        } else {
            // update the group without uploading an image
            sendUpdateGroup(groupId, requestConfig, groupParams, listener);
        }
    }

    /**
     * The group's current image data is needed, so the group is fetched with getGroupById first
     * and the download starts only from that callback. Any fetch failure, including the token and
     * null-id checks inside getGroupById, reaches this listener unchanged.
     */
    @Override
    public void downloadGroupIcon(KandyRecord groupId, final KandyResponseProgressListener listener) {
        getGroupById(groupId, new KandyGroupResponseListener() {

            @Override
            public void onRequestSucceded(KandyGroup group) {
                // A success that carries a null group is reported as code 80001. A group that has
                // no image is reported as 80003.
                if (null != group) {
                    IKandyImageItem image = group.getImage();
                    // The image must be an ImageMessageData for the cast. Its local data URI is
                    // set to the full-size path from the group settings (isThumbnail false) before
                    // downloadFile is called with it.
                    if (null != image) {
                        ((ImageMessageData)image).setLocalDataUri(Uri.fromFile(getGroupImageFile(group, false)));
                        CloudStorageService.getInstance().downloadFile(image, true, listener);
                    } else {
                        if (null != listener) {
                            listener.onRequestFailed(80003, "No Image to download");
                        }
                    }
                }else {
                    if (null != listener) {
                        listener.onRequestFailed(80001, "Invalid response from server while creating group");
                    }
                }
            }

            @Override
            public void onRequestFailed(int responseCode, String err) {
                if (null != listener) {
                    listener.onRequestFailed(responseCode, err);
                }
            }
        });
    }

    @Override
    public void downloadGroupThumbnail(KandyRecord groupId, final KandyThumbnailSize thumbnailSize,
    		final KandyResponseProgressListener listener) {
        // Mirrors downloadGroupIcon, with two differences. It points the image's local thumbnail
        // URI at the thumbnail path and calls downloadFileThumbnail with the requested size. A
        // group without an image is reported as code 80002 rather than 80003.
        getGroupById(groupId, new KandyGroupResponseListener() {

            @Override
            public void onRequestSucceded(KandyGroup group) {
                if (null != group) {
                    IKandyImageItem image = group.getImage();
                    if (null != image) {
                        ((ImageMessageData) image).setLocalThumbnailUri(Uri.fromFile(getGroupImageFile(group,
                                true)));
                        CloudStorageService.getInstance().downloadFileThumbnail(image, thumbnailSize,
                                listener);
                    } else {
                        if (null != listener) {
                            listener.onRequestFailed(80002, "No thumbnail to download");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onRequestFailed(80001,
                                "Invalid response from server while creating group");
                    }
                }
            }

            @Override
            public void onRequestFailed(int responseCode, String err) {
                if (null != listener) {
                    listener.onRequestFailed(responseCode, err);
                }
            }
        });
    }

    /**
     * Gets the local download file of the group image, or of its thumbnail when isThumbnail is set.
     */
    protected static File getGroupImageFile(KandyGroup group, boolean isThumbnail){
        // The method is static, so it cannot read this instance's settings field. Instead it
        // reaches the settings through the group service of KandyCore's provider module, then asks
        // the download path builder for the group, its image and the thumbnail flag.
        return KandyCore.getInstance().getProviderModule().getGroupService().getGroupSettings().
                getDownloadMediaPathBuilder().downloadAbsolutPath(group,
                		group.getImage(), isThumbnail);
    }

    /**
     * Builds the update body. group_id is always included, group_name only when set, and
     * group_image only when the params carry an image. For example, renaming group "g1" to "New"
     * yields {"group_id":"g1","group_name":"New"}. Unlike sendCreateGroup, the image is cast to
     * FileMessageData. Every caller checks groupId for null before reaching this method.
     */
    private static void sendUpdateGroup(KandyRecord groupId, RequestConfig requestConfig, KandyGroupParams groupParams, KandyGroupResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("group_id", groupId.getUserName());
              if (null != groupParams.getGroupName()) {
                jsonObject.put("group_name", groupParams.getGroupName());
            }
            JSONObject imageJson = null;
            if (null != groupParams.getGroupImage()) {
                FileMessageData imageMessageData = (FileMessageData) groupParams.getGroupImage();
                imageJson = imageMessageData.toJson();
            }
            if (null != imageJson) {
                jsonObject.put("group_image", imageJson);
            }

        } catch (JSONException e) {
            // As in sendCreateGroup, a JSON failure abandons the request and reports code 10501.
            if (null != listener) {
                listener.onRequestFailed(10501, "Invalid response from server");
            }
            return;
        }

        // Update is a PUT on the single-group path, while create is a POST to the collection path.
        HttpClient.put(KandyGlobalSettings.getInstance().getKandyHostURL(), getGroupUrl(), requestConfig, jsonObject, new GroupResponseHandler(listener));
    }


    /**
     * Update counterpart of the upload chain in createGroup. The update request is sent only from
     * onRequestSucceded, so a failed upload sends no update. The upload's own code and text are
     * passed to the listener unchanged.
     */
    private void uploadImageAndUpdate(final KandyRecord groupId, final RequestConfig requestConfig, final KandyGroupParams groupParams, final KandyGroupResponseListener listener) {
        CloudStorageService.getInstance().uploadFile(groupParams.getGroupImage(), new KandyUploadProgressListener() {

            @Override
            public void onRequestSucceded() {
                KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:updateGroup():uploadKandyFile():onRequestSucceded() - upload file succeeded");
                sendUpdateGroup(groupId, requestConfig, groupParams, listener);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorText) {
                KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:updateGroup():uploadKandyFile():onRequestFailed(): " + errorCode + " error: " + errorText);
                if (null!= listener) {
                    listener.onRequestFailed(errorCode, errorText);
                }
            }

            @Override
            public void onProgressUpdate(IKandyTransferProgress status) {
                // As in createGroup, only listeners that also implement
                // KandyGroupUploadProgressListener receive progress updates.
                if (null != listener && listener instanceof KandyGroupUploadProgressListener) {
                    ((KandyGroupUploadProgressListener)listener).onProgressUpdate(status);
                }

                KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:updateGroup():uploadKandyFile():onProgressUpdate: " + status.getProgress());
            }
        });

    }


    @Override
    public void addParticipants(KandyRecord groupId, List<KandyRecord> participants, KandyGroupResponseListener listener) {
        // Both the null and the empty cases are rejected with code 2002, so a request always names
        // at least one member.
        KandyLog.d("IKandyGroupCoreService", "addParticipants: groupId: " + groupId + " participants: " + participants);
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "addParticipants:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "addParticipants:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }else if (participants == null || participants.isEmpty()) {
            KandyLog.e("IKandyGroupCoreService", "addParticipants:  invalid participants params");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid participants params");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);

        // Members are identified by full URI (getUri), while the group is identified by
        // getUserName. For example, two records give
        // {"group_id":"g1","members":["uri-1","uri-2"]}, POSTed to the members path.
        JSONArray jsonArray = new JSONArray();
        // The array keeps the list's order. Duplicate records are not removed and are sent as
        // given.
        for (KandyRecord part : participants) {
            jsonArray.put(part.getUri());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId.getUserName());
            jsonObject.put("members", jsonArray);
        } catch (JSONException e) {
            if (null != listener) {
                listener.onRequestFailed(10501, "Invalid response from server");
            }
            return;
        }
        HttpClient.post(KandyGlobalSettings.getInstance().getKandyHostURL(), getMembersUrl(), config, jsonObject, new GroupResponseHandler(
                listener));
    }

    /**
     * Resolves to the base path followed by /chatgroup/members. The member mute and membership
     * paths extend it.
     */
    private static String getMembersUrl() {
        return getGroupUrl() + "/members";
    }

    /**
     * Uses the same checks as addParticipants, but the DELETE has no body. The member URIs are
     * serialized with JSONArray.toString into a members parameter, for example ["uri-1","uri-2"],
     * alongside group_id.
     */
    @Override
    public void removeParticipants(KandyRecord groupId, List<KandyRecord> participants, KandyGroupResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:removeParticipants: participants removed");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "removeParticipants:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "removeParticipants:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }else if (participants == null || participants.isEmpty()) {
            KandyLog.e("IKandyGroupCoreService", "removeParticipants:  invalid participants params");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid participants params");
            }
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (KandyRecord part : participants) {
            jsonArray.put(part.getUri());
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        config.addParameter("group_id", groupId.getUserName());
        config.addParameter("members", jsonArray.toString());

        HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(), getMembersUrl(), config, new GroupResponseHandler(
                listener));
    }

    /**
     * Names no members. The DELETE goes to the members path plus /membership with only group_id,
     * and the plain listener is wrapped in SuccessResponseHandler.
     */
    @Override
    public void leaveGroup(KandyRecord groupId, KandyResponseListener listener) {
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "leaveGroup:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "leaveGroup:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }

        // Runs after the null check, so getUri is only called on a non-null record.
        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:leaveGroup: group " + groupId.getUri());

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        config.addParameter("group_id", groupId.getUserName());

        HttpClient.delete(KandyGlobalSettings.getInstance().getKandyHostURL(), getMembersUrl()
                + "/membership", config, new SuccessResponseHandler(listener));
    }

    /**
     * Both download methods call this. Its token and null-id failures go to whatever listener it
     * is given, and those download listeners pass them on to their own callers.
     */
    @Override
    public void getGroupById(KandyRecord groupId, KandyGroupResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:getGroupById()");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "getGroupById:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        } else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "getGroupById:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        // A GET to the single-group path, selected by the group_id parameter. fetchGroups uses the
        // collection path with no such parameter.
        config.addParameter("group_id", groupId.getUserName());
        HttpClient.get(KandyGlobalSettings.getInstance().getKandyHostURL(), getGroupUrl(), config, new GroupResponseHandler(
                listener));
    }

    /**
     * Repeats the token and id checks, then delegates to uploadGroupIcon with
     * ImageHolder.REMOVE_IMAGE as the URI. That method compares the params' image URI against this
     * same marker and skips the upload when they match.
     */
    @Override
    public void removeGroupImage(KandyRecord groupId, KandyGroupResponseListener listener) {

        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "leaveGroup:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "leaveGroup:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }

        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:removeGroupImage: group " + groupId.getUri());

        uploadGroupIcon(groupId,ImageHolder.REMOVE_IMAGE,listener);
    }

    /**
     * Builds {"group_id":..., "mute":true, "members":[uris]} and PUTs it to the member mute path.
     * unmuteParticipants sends the identical shape with mute false. A null or empty list is
     * rejected with code 2002 before any request is built.
     */
    @Override
    public void muteParticipants(KandyRecord groupId, List<KandyRecord> participants, KandyGroupResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:muteParticipants(): group participants muted");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "muteParticipants:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "muteParticipants:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        } else if (participants == null || participants.isEmpty()) {
            KandyLog.e("IKandyGroupCoreService", "muteParticipants:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid participants list - null or empty");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId.getUserName());
            jsonObject.put("mute", true);
            JSONArray jsonArray = new JSONArray();
            for (KandyRecord part : participants) {
                jsonArray.put(part.getUri());
            }
            jsonObject.put("members", jsonArray);
        } catch (JSONException e) {
            if (null != listener) {
                listener.onRequestFailed(10501, "Invalid response from server");
            }
            return;
        }

        HttpClient.put(KandyGlobalSettings.getInstance().getKandyHostURL(), getMembersMuteUrl(), config, jsonObject, new GroupResponseHandler(
                listener));
    }

    /**
     * Resolves to the base path followed by /chatgroup/members/mute, unlike getMuteUrl, which has
     * no members segment.
     */
    private static String getMembersMuteUrl() {
        return getMembersUrl() + "/mute";
    }

    /**
     * Same checks, URI array and path as muteParticipants. The only difference is that mute is
     * false.
     */
    @Override
    public void unmuteParticipants(KandyRecord groupId, List<KandyRecord> participants, KandyGroupResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:unmuteParticipants(): group participants unmuted");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);
        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "unmuteParticipants:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "unmuteParticipants:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        } else if (participants == null || participants.isEmpty()) {
            KandyLog.e("IKandyGroupCoreService", "unmuteParticipants:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid participants list - null or empty");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId.getUserName());
            jsonObject.put("mute", false);
            JSONArray jsonArray = new JSONArray();
            for (KandyRecord part : participants) {
                jsonArray.put(part.getUri());
            }
            jsonObject.put("members", jsonArray);
        } catch (JSONException e) {
            if (null != listener) {
                listener.onRequestFailed(10501, "Invalid response from server");
            }
            return;
        }

        HttpClient.put(KandyGlobalSettings.getInstance().getKandyHostURL(), getMembersMuteUrl(), config, jsonObject, new GroupResponseHandler(
                listener));
    }

    /**
     * Mutes the whole group rather than listed members. The body has only group_id and mute true,
     * sent by PUT to the mute path shared with unmuteGroup.
     */
    @Override
    public void muteGroup(KandyRecord groupId, KandyGroupResponseListener listener) {
        KandyLog.d("IKandyGroupCoreService", "IKandyGroupCoreService:muteGroup: group muted");
        String accessToken = AccessTokenProvider.getAccessToken(AccessTokenType.USER);

        if (accessToken == null) {
            KandyLog.e("IKandyGroupCoreService", "muteGroup:  invalid accessToken");
            if (null!= listener) {
                listener.onRequestFailed(10510, "invalid access token");
            }
            return;
        }else if (groupId == null) {
            KandyLog.e("IKandyGroupCoreService", "muteGroup:  group id is null");
            if (null!= listener) {
                listener.onRequestFailed(2002, "invalid group id");
            }
            return;
        }

        RequestConfig config = AccessTokenProvider.createRequestConfig(accessToken);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group_id", groupId.getUserName());
            jsonObject.put("mute", true);
        } catch (JSONException e) {
            if (null != listener) {
                listener.onRequestFailed(10501, "Invalid response from server");
            }
            return;
        }

        HttpClient.put(KandyGlobalSettings.getInstance().getKandyHostURL(), getMuteUrl(), config, jsonObject, new GroupResponseHandler(
                listener));
    }

}
