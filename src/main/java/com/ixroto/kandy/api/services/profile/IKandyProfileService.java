package com.ixroto.kandy.api.services.profile;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;

import java.util.List;

/**
 * Every method returns void, so results and errors come back only through the listener passed in.
 * Profile reads use the profile-specific listeners, which deliver KandyUserProfileParams objects
 * or device profiles. Updates use the plain KandyResponseListener. Listeners added with
 * registerNotificationListener receive allow-send-read changes as KandyAllowSendReadEvent.
 */
public interface IKandyProfileService {

     /**
     * Remove profile image.
     * @param resultListener the result listener.
     */
     void removeProfileImage(KandyResponseListener resultListener);

    /**
     * Update user name
     * @param newUserName
     * @param resultListener
     */
    void updateUserName(String newUserName, KandyResponseListener resultListener);

    /**
     * Update user image from URI source.
     * @param uri URI to new profile image
     * @param resultListener the listener.
     */
    void updateUserImage(Uri uri, KandyResponseListener resultListener);

     /**
     * Update whatever {@link KandyUserProfileParams} contains.
     * @param updateUserPofileParams profile params
     * @param resultListener the result listener.
     */
     void updateProfile(KandyUserProfileParams updateUserPofileParams, KandyResponseListener resultListener);

   /**
     * Retrieve user profile for current userID
     * @param resultListener the result listener, If request succeeded result contains Kandy user profile information.
     */
     void getUserProfile(KandyUserProfileResposeListener resultListener);

    /**
     * Retrieve user profile for the given record
     * @param resultListener the result listener, If request succeeded result contains Kandy user profile information.
     */
     void getUserProfileByKandyRecord(KandyRecord kandyRecord, KandyUserProfileResposeListener resultListener);

    /**
     * Retrieve user profiles for the given records
     * @param kandyRecordList the list of kandyRecord
     */
     void getUserProfiles(List<KandyRecord> kandyRecordList, KandyUsersProfileResposeListener resultListener);

    /**
     * Retrieve user's device profiles for current userID
     * @param resultListener the result listener, If request succeeded result contains the device profiles.
     */
     void getUserDeviceProfiles(KandyDeviceProfileResponseListener resultListener) ;

    /**
     * Update the device profile
     * @param updateUserDevicePofileParams the device profile params
     * @param resultListener the result listener
     */
    void updateDeviceProfile(KandyDeviceProfileParams updateUserDevicePofileParams, KandyResponseListener resultListener);

    /**
     * Update allow send read
     * @param newAllowReadValue new allow send read value
     * @param resultListener the result listener
     */
     void updateAllowSendRead(boolean newAllowReadValue, KandyResponseListener resultListener) ;

    /**
     * Adds notifiers for profile change
     */
     void registerNotificationListener(KandyProfileServiceNotificationListener listener);

    /**
     * Removes notifiers for profile change
     */
     void unregisterNotificationListener(KandyProfileServiceNotificationListener listener);

}
