/*
 * Declares the profile operations: avatar upload, fetching one user's, the own and several users'
 * profiles, profile and device-profile updates, status message, the read-event setting, and
 * notification listener registration. Every request takes a callback listener, so results are
 * passed to that listener rather than returned.
 */
package com.ixroto.kandy.profile.listener;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileParams;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileResponseListener;
import com.ixroto.kandy.api.services.profile.KandyProfileServiceNotificationListener;
import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.services.profile.KandyUserProfileResposeListener;
import com.ixroto.kandy.api.services.profile.KandyUsersProfileResposeListener;

import java.util.List;

public interface ProfileService {

    /**
     * Uploads a new avatar to the server for the current user.
     *
     * @param avatarPathToUpload the Uri of the avatar image
     */
    void uploadAvatar(Uri avatarPathToUpload, KandyResponseListener $callback);

    /**
     * Sends a request to display user profile
     */
    void getUserProfile(KandyRecord user, KandyUserProfileResposeListener $responseCallback);

    /**
     * Resets the user's profile.
     */
    void resetProfile(KandyResponseListener $responseCallback);

    void updateDeviceProfile(KandyDeviceProfileParams profileInfo, KandyResponseListener responseCallback);

    void getDeviceProfile(KandyDeviceProfileResponseListener responseCallback);

    /**
     * ProfileNotifier implements this and removeNotificationListener with a lazily created set of
     * listeners.
     */
    void addNotificationListener(KandyProfileServiceNotificationListener kandyProfileServiceNotificationListener);

    void updateUserProfile(KandyUserProfileParams $profileInfo, KandyResponseListener $callback);

    /**
     * Takes no user record, unlike getUserProfile, but reports through the same listener type.
     */
    void getOwnProfile(KandyUserProfileResposeListener $responseCallback);

    void updateStatusMessage(String message, KandyResponseListener $responseCallback);

    /**
     * Fetch the profiles of the users
     */
    void getUsersProfiles(List<KandyRecord> $usersToFetch,
                          KandyUsersProfileResposeListener $callback);

    void setAllowSendRead(boolean allowSendRead, KandyResponseListener $responseCallback);

    /**
     * Removing a listener that was never added has no effect in ProfileNotifier's implementation.
     */
    void removeNotificationListener(KandyProfileServiceNotificationListener kandyProfileServiceNotificationListener);
}
