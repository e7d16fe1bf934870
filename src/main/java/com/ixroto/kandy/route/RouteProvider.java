package com.ixroto.kandy.route;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.service.ServiceProvider2;
import com.ixroto.kandy.service.addressbook.api.AddressBookService2;
import com.ixroto.kandy.billing.callback.UserCreditCallback;
import com.ixroto.kandy.calls.api.CallService2;
import com.ixroto.kandy.chat.sender.ChatMessageSender;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageListenerSet;
import com.ixroto.kandy.c.c.m.connect.ConnectService;
import com.ixroto.kandy.events.requests.EventsRequestService;
import com.ixroto.kandy.group.api.GroupServiceApi;
import com.ixroto.kandy.core.location.api.LocationService;
import com.ixroto.kandy.core.mpv.api.MultiPartyConferenceService;
import com.ixroto.kandy.service.operation.RequestOperation;
import com.ixroto.kandy.presence.listener.PresenceFetcher;
import com.ixroto.kandy.profile.listener.ProfileService;
import com.ixroto.kandy.provisioning.api.ProvisioningApi;
import com.ixroto.kandy.route.callcore.RouteCallCoreService;
import com.ixroto.kandy.route.callcore.RouteRegistrationCoreService;

/**
 * Service provider that routes the registration and call services.
 * All other services are not supported by this provider.
 */
public final class RouteProvider implements ServiceProvider2 {

    private static final String TAG = "RouteProvider";

    /**
     * Instance of the route provider. This member of class is needed for
     * implementation of singleton pattern for the current class.
     */
    private static RouteProvider instance = null;

    /**
     * Private constructor for current method. This initialization needed for
     * implementation of singleton pattern for the current class.
     */
    private RouteProvider() {
        KandyLog.d(TAG, "initialize RouteProvider");
    }

    /**
     * Get the instance of current class. This method implements the singleton
     * pattern for the current service provider.
     *
     * @return Instance of the current class.
     */
    public static synchronized RouteProvider getInstance() {
        // The instance is created lazily under the class lock, so concurrent first callers share
        // one instance.
        if (instance == null) {
            instance = new RouteProvider();
        }
        return instance;
    }

    /**
     * Only getRegistrationService and getCallService are backed by a service. Every other getter throws
     * UnsupportedOperationException, so callers may use this provider only through those two.
     */
    @Override
    public ProvisioningApi getSignupService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConnectService getRegistrationService() {
        // This is backed by the RouteRegistrationCoreService singleton.
        return RouteRegistrationCoreService.getInstance();
    }

    @Override
    public CallService2 getCallService() {
        // This returns the RouteCallCoreService singleton, which forwards every request to the
        // CALL_CORE, CALL_FEATURES or GSM_CALLS provider.
        return RouteCallCoreService.getInstance();
    }

    @Override
    public AddressBookService2 getAddressBookService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public PresenceFetcher getPresenceService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ChatMessageSender getChatService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public EventsRequestService getEventsService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public LocationService getLocationService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public RequestOperation getPushService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public GroupServiceApi getGroupService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ProfileService getProfileService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserCreditCallback getBillingService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public CloudStorageListenerSet getCloudStorageService() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MultiPartyConferenceService getConferenceService() {
        throw new UnsupportedOperationException();
    }

}
