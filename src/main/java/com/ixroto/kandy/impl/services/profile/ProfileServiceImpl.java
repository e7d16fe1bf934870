/*
 * Gives the app one shared profile service that forwards every request, with its arguments and
 * listener unchanged, to the profile component of KandyCore's provider module. The component is
 * looked up again on each call rather than kept, so the service always works with whatever
 * provider module the core holds at that moment. Results and failures reach the app only through
 * the listeners; none of these methods returns a value or checks its input.
 */
package com.ixroto.kandy.impl.services.profile;

import android.net.Uri;

import com.ixroto.kandy.api.services.calls.KandyRecord;
import com.ixroto.kandy.api.services.common.KandyResponseListener;
import com.ixroto.kandy.api.services.profile.IKandyProfileService;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileParams;
import com.ixroto.kandy.api.services.profile.KandyDeviceProfileResponseListener;
import com.ixroto.kandy.api.services.profile.KandyProfileServiceNotificationListener;
import com.ixroto.kandy.api.services.profile.KandyUserProfileParams;
import com.ixroto.kandy.api.services.profile.KandyUserProfileResposeListener;
import com.ixroto.kandy.api.services.profile.KandyUsersProfileResposeListener;
import com.ixroto.kandy.core.KandyCore;

import java.util.List;

/**
 * Facade over the provider module's profile component.
 */
public final class ProfileServiceImpl implements IKandyProfileService {

    private static ProfileServiceImpl instance = null;

    /**
     * Lazy creation under the class lock: the first caller makes the instance and every later call
     * returns that same one.
     */
    public static synchronized ProfileServiceImpl getInstance() {
        if (instance == null) {
            instance = new ProfileServiceImpl();
        }
        return instance;
    }

    private ProfileServiceImpl() {
    }

    @Override
    public void removeProfileImage(KandyResponseListener listener) {
        // Removing the image is done by resetting the profile on the component.
        KandyCore.getInstance().getProviderModule().getProfileService().resetProfile(listener);
    }

    @Override
    public void updateUserName(String newUserName, KandyResponseListener listener) {
        // The new name is passed to the component's updateStatusMessage, which is the only profile
        // call this method makes.
        KandyCore.getInstance().getProviderModule().getProfileService().updateStatusMessage(newUserName, listener);
    }

    @Override
    public void updateUserImage(Uri uri, KandyResponseListener listener) {
        // The image is given as a Uri and handed to uploadAvatar; all reading and sending of the
        // file happens in the component.
        KandyCore.getInstance().getProviderModule().getProfileService().uploadAvatar(uri, listener);
    }

    @Override
    public void updateProfile(KandyUserProfileParams params, KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getProfileService().updateUserProfile(params, listener);
    }

    @Override
    public void getUserProfile(KandyUserProfileResposeListener listener) {
        // Asks for the user's own profile, with no record; getUserProfileByKandyRecord below asks
        // for another user's.
        KandyCore.getInstance().getProviderModule().getProfileService().getOwnProfile(listener);
    }

    @Override
    public void getUserProfileByKandyRecord(KandyRecord kandyRecord, KandyUserProfileResposeListener listener) {
        KandyCore.getInstance().getProviderModule().getProfileService().getUserProfile(kandyRecord, listener);
    }

    @Override
    public void getUserProfiles(List<KandyRecord> kandyRecordList, KandyUsersProfileResposeListener listener) {
        // The whole list goes to the component in one call, and its answer comes back through the
        // plural listener type.
        KandyCore.getInstance().getProviderModule().getProfileService().getUsersProfiles(kandyRecordList, listener);
    }

    @Override
    public void getUserDeviceProfiles(KandyDeviceProfileResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getProfileService().getDeviceProfile(listener);
    }

    @Override
    public void updateDeviceProfile(KandyDeviceProfileParams params, KandyResponseListener listener) {
        KandyCore.getInstance().getProviderModule().getProfileService().updateDeviceProfile(params, listener);
    }

    @Override
    public void updateAllowSendRead(boolean newAllowReadValue, KandyResponseListener listener) {
        // The new value is passed to setAllowSendRead, so the component keeps it and this facade
        // holds no copy.
        KandyCore.getInstance().getProviderModule().getProfileService().setAllowSendRead(newAllowReadValue, listener);
    }

    @Override
    public void registerNotificationListener(KandyProfileServiceNotificationListener listener) {
        // A listener added here stays with the component until unregisterNotificationListener is
        // called with the same object.
        KandyCore.getInstance().getProviderModule().getProfileService().addNotificationListener(listener);
    }

    @Override
    public void unregisterNotificationListener(KandyProfileServiceNotificationListener listener) {
        KandyCore.getInstance().getProviderModule().getProfileService().removeNotificationListener(listener);
    }
}
