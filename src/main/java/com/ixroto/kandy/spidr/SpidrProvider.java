package com.ixroto.kandy.spidr;

import com.ixroto.kandy.api.utils.KandyLog;
import com.ixroto.kandy.core.provider.ServiceProvider;
import com.ixroto.kandy.service.addressbook.api.AddressBookService2;
import com.ixroto.kandy.billing.callback.UserCreditCallback;
import com.ixroto.kandy.provisioning.api.ProvisioningApi;
import com.ixroto.kandy.profile.listener.ProfileService;
import com.ixroto.kandy.calls.api.CallService2;
import com.ixroto.kandy.chat.sender.ChatMessageSender;
import com.ixroto.kandy.c.c.m.connect.ConnectService;
import com.ixroto.kandy.events.requests.EventsRequestService;
import com.ixroto.kandy.core.location.api.LocationService;
import com.ixroto.kandy.core.services.cloudstorage.CloudStorageListenerSet;
import com.ixroto.kandy.presence.listener.PresenceFetcher;
import com.ixroto.kandy.service.operation.RequestOperation;
import com.ixroto.kandy.group.api.GroupServiceApi;
import com.ixroto.kandy.core.mpv.api.MultiPartyConferenceService;
import com.ixroto.kandy.e.c.a.calls.CallCoreService;
import com.ixroto.kandy.e.c.a.registration.RegistrationManager;
import com.ixroto.kandy.e.c.a.presence.PresenceManager;

/**
 * Process-wide singleton: the constructor is private, so getInstance is the only way to obtain a
 * SpidrProvider.
 */
public final class SpidrProvider implements ServiceProvider {
    private static SpidrProvider instance = null;

    /**
     * Runs once per instance, so this log line appears only on the first getInstance call.
     */
    private SpidrProvider() {
        KandyLog.d("SpidrProvider", "initialize SpidrProvider");
    }

    /**
     * Synchronized so concurrent first calls create exactly one instance; every call takes the
     * class lock, even after creation.
     */
    public static synchronized SpidrProvider getInstance() {
        if (instance == null) {
            instance = new SpidrProvider();
        }
        return instance;
    }

    @Override
    public final ConnectService getRegistrationService() {
        // Delegates to RegistrationManager.getInstance; this provider keeps no reference of its
        // own.
        return RegistrationManager.getInstance();
    }

    @Override
    public final ProvisioningApi getSignupService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final CallService2 getCallService() {
        // Returns whatever CallCoreService.getInstance hands out on each call; nothing is cached
        // here.
        return CallCoreService.getInstance();
    }

    @Override
    public final AddressBookService2 getAddressBookService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final PresenceFetcher getPresenceService() {
        // Returns whatever PresenceManager.getInstance hands out on each call; nothing is
        // cached here.
        return PresenceManager.getInstance();
    }

    @Override
    public final ChatMessageSender getChatService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final EventsRequestService getEventsService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final LocationService getLocationService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final RequestOperation getPushService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final GroupServiceApi getGroupService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final ProfileService getProfileService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final UserCreditCallback getBillingService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final CloudStorageListenerSet getCloudStorageService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

    @Override
    public final MultiPartyConferenceService getConferenceService() {
        // TODO SPiDR часть не реализовано
        throw new UnsupportedOperationException();
    }

}
